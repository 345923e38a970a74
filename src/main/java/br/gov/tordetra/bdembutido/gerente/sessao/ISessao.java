/*
 * Contract for a database session. It opens, commits and rolls back a single transaction, runs SQL
 * with or without bound parameters, and can return scrollable or updatable result sets. It also
 * hands out connections and reports the key generated by the last statement.
 */
package br.gov.tordetra.bdembutido.gerente.sessao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosBase;

import java.sql.Connection;
import java.sql.ResultSet;

public interface ISessao {

	void abrirTransacao() throws ExcecaoBanco;

	boolean temTransacaoAberta();

	void commitTransacao() throws ExcecaoBanco;

	void rollBackTransacao() throws ExcecaoBanco;

	ResultSet executarSql(String sqlExecutar,
            IProvedorDeParametrosBase provedorParametrosBase,
            boolean resultSetComScroll, boolean resultSetAtualizavel)
            throws ExcecaoBanco;

	ResultSet executarSql(String sqlExecutar, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco;

	void encerrarSessao() throws ExcecaoBanco;
	
	Connection getConexao() throws ExcecaoBanco;

	IGerenteDataSource getGerenteDataSource();

	long getUltimoIdAutoIncremento();
}
