/*
 * Static map from an annotated class to its parsed metadata, filled by ParserClasseAnotada after a
 * successful first parse so later parsers of the same class reuse it.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import java.util.HashMap;
import java.util.Map;

public class CacheMetaDadosClassesAnotadas {

	private static Map<Class, MetaDadosClasseAnotada> cacheMetaDadosClasses = new HashMap<Class, MetaDadosClasseAnotada>();

	public static void putMetaDadosClasseAnotada(Class classeAnotada,
			MetaDadosClasseAnotada metaDadosClasse) {
		cacheMetaDadosClasses.put(classeAnotada, metaDadosClasse);
	}

	public static MetaDadosClasseAnotada getMetaDadosClasseAnotada(
			Class classeAnotada) {
		return cacheMetaDadosClasses.get(classeAnotada);
	}
}
