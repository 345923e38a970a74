/*
 * Declares the SQL execution operations that BDEmbutidoFachada delegates to. Most query forms come
 * in a ResultSet version and a paged version returning IIteradorPaginas. The SQL comes from an XML
 * query identifier with an IProvedorDeParametrosDoXml, from an IProvedorDeParametros, or from a
 * raw SQL string. Every method except getNullInsercaoEmLote declares ExcecaoBanco.
 */
package br.gov.tordetra.bdembutido.executorsql;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;

import java.sql.ResultSet;

public interface IExecutorSql {

	/**
	 * BDEmbutidoFachada passes the caller's scroll and updatable flags through unchanged.
	 */
	ResultSet executarQueryDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco;
    IIteradorPaginas executarQueryDoXmlPaginado(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco;
    ResultSet executarQuery(IProvedorDeParametros provedorDeParametros, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco;
    IIteradorPaginas executarQueryPaginada(IProvedorDeParametros provedorDeParametros, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco;
    ResultSet  executarQuery(String sql, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco;
    IIteradorPaginas executarQueryPaginada(String sql, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco;
    ResultSet executarComando(EnumTiposDeComandosCrud tipoComando, IProvedorDeParametros provedorParametros, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco;
	void executarInsercaoEmLote(final String nomeTabela, String nomeArquivo) throws ExcecaoBanco;
	String getNullInsercaoEmLote();
	/**
	 * BDEmbutidoFachada uses the returned ResultSet only to reach its connection and close it, and
	 * accepts a null result.
	 */
	ResultSet executarComandoEstrutural(EnumTiposDeComandosEstruturais tipoComando, IProvedorDeParametrosEstruturais provedorParametros) throws ExcecaoBanco;
	Long executarCountDeUmSelect(String sql) throws ExcecaoBanco;  
}
