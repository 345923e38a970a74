/*
 * Implements IMontadorIterador by asking the injected object factory for one concrete iterator
 * class per input kind and passing the caller's arguments through. The two provider methods send
 * an array of parameter types alongside the values, with each type matching the value at the same
 * index. The SQL-string method passes its two values directly, without a type array.
 */
package br.gov.tordetra.bdembutido.querydinamica.iterador;

import br.gov.tordetra.bdembutido.ioc.fabrica.FabricaObjetosComponente;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IteradorPaginasComParametros;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IteradorPaginasDoXml;

import com.google.inject.Inject;

public class MontadorIterador implements IMontadorIterador {

	private FabricaObjetosComponente fabricaObjetos;

	@Inject
	public MontadorIterador(FabricaObjetosComponente fabricaObjetos) {
		this.fabricaObjetos = fabricaObjetos;
	}

	@Override
	public IIteradorPaginas getIteradorPaginas(IProvedorDeParametros provedorParametros,
			Long quantidadeDeObjetosPorPagina) {
		// Lists the declared interface type rather than the argument's runtime class; the order
		// must match the value array built below, provider first and page size second.
		Class[] classesDosParametrosDoConstrutor = new Class[2];
		classesDosParametrosDoConstrutor[0] = IProvedorDeParametros.class;
		classesDosParametrosDoConstrutor[1] = Long.class;

		return fabricaObjetos.getInstancia(IteradorPaginasComParametros.class, classesDosParametrosDoConstrutor,
				new Object[]{provedorParametros, quantidadeDeObjetosPorPagina});
	}

	@Override
	public IIteradorPaginas getIteradorPaginasDoXml(String identificadorDaQuery,
			IProvedorDeParametrosDoXml provedorParametros, Long quantidadeDeObjetosPorPagina) {
		// Order is query id, XML provider, page size, the same as the Object array passed below;
		// changing one array without the other pairs the values with the wrong types.
		Class[] classesDosParametrosDoConstrutor = new Class[3];
		classesDosParametrosDoConstrutor[0] = String.class;
		classesDosParametrosDoConstrutor[1] = IProvedorDeParametrosDoXml.class;
		classesDosParametrosDoConstrutor[2] = Long.class;

		return fabricaObjetos.getInstancia(IteradorPaginasDoXml.class, classesDosParametrosDoConstrutor,
				new Object[]{identificadorDaQuery, provedorParametros, quantidadeDeObjetosPorPagina});
	}

	@Override
	public IIteradorPaginas getIteradorPaginas(String sqlSemPaginacao, Long quantidadeDeObjetosPorPagina) {
		return fabricaObjetos.getInstancia(IteradorPaginas.class, sqlSemPaginacao, quantidadeDeObjetosPorPagina);
	}
	
}
