/*
 * Builds page iterators from three kinds of input: a parameter provider, a query id from the XML
 * with its parameter provider, or ready SQL without paging; each also takes the page size.
 */
package br.gov.tordetra.bdembutido.querydinamica.iterador;

import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;

public interface IMontadorIterador {
	public IIteradorPaginas getIteradorPaginas(IProvedorDeParametros provedorParametros, Long quantidadeDeObjetosPorPagina);
	public IIteradorPaginas getIteradorPaginasDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorParametros, Long quantidadeDeObjetosPorPagina);
	public IIteradorPaginas getIteradorPaginas(String sqlSemPaginacao, Long quantidadeDeObjetosPorPagina);	
}
