/*
 * Hands out one shared factory that builds ProvedorParamObjAnotado instances in two ways. One way
 * takes a concrete object and refreshes its persistent hash first. The other takes a class plus
 * lists for projection, filter, aggregation, grouping and ordering.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam;

import br.gov.tordetra.bdembutido.entidade.ObjetoPersistente;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.List;

public class FabricaProvParameObjAnotado {
	
	private static FabricaProvParameObjAnotado singleton;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static FabricaProvParameObjAnotado getSingleton() {
		if (singleton == null) singleton = new FabricaProvParameObjAnotado();
		return singleton;
	}

	public ProvedorParamObjAnotado getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(Object objetoAnotado) {
		
		// atualiza o hash do objeto persistente antes de criar o provedor
		if (objetoAnotado instanceof ObjetoPersistente) {
			ObjetoPersistente objetoPersistente = (ObjetoPersistente) objetoAnotado;
			objetoPersistente.setHash(objetoPersistente.obterHashCalculado());
		}
		return new ProvedorParamObjAnotado(objetoAnotado);
	}

	public ProvedorParamObjAnotado getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(@SuppressWarnings("rawtypes") Class classeAnotada, List<String> projecao, List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao, List<String> agrupamento, List<ParametrosOrdenacao> ordenacao) {
		return new ProvedorParamObjAnotado(classeAnotada, projecao, filtro, agregacao, agrupamento, ordenacao);
	}
	
}
