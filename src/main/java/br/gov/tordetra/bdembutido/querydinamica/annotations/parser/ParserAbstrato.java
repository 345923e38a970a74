/*
 * Base for parsers of an annotated class. The constructor builds, or takes from the cache, the
 * class metadata and a reflective getter/setter for the same class. It exposes the table and
 * schema publicly and both helpers to subclasses.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;

public abstract class ParserAbstrato {

	private ParserClasseAnotada parserClasse;
	private GetSetPorReflexao getSetClasseAnotada;

	public ParserAbstrato(Class classeAnotada)
			throws ExcecaoObjetoAnotadoMalFormado {
		try {
			parserClasse = new ParserClasseAnotada(classeAnotada);
			getSetClasseAnotada = new GetSetPorReflexao(classeAnotada);
		} catch (ExcecaoObjetoAnotadoMalFormado e) {
			// Rewraps any parse failure with a generic message and keeps the original as the
			// cause.
			throw new ExcecaoObjetoAnotadoMalFormado(MensagensBDEmbutido.MSG_INT_ERRO_PARSER_CLASSE_ANOTADA, e);
		}
	}

	public String getTabela() {
		return parserClasse.getMetaDadosClasse().getNomeTabela();
	}

	public String getEsquema() {
		return parserClasse.getMetaDadosClasse().getNomeEsquema();
	}

	protected ParserClasseAnotada getParserClasse() {
		return parserClasse;
	}

	protected GetSetPorReflexao getGetSetClasseAnotada() {
		return getSetClasseAnotada;
	}
}
