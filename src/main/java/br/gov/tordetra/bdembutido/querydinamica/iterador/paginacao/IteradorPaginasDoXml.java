package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.IPreparedStatement;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.comum.bd.util.BdUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

	/**
 * Iterador de Paginas, com prepared statement e query definida em XML, para
 * dividir o acesso ao banco de dados quando trabalharmos
 * com muitos registros
 */
public class IteradorPaginasDoXml<T> extends IteradorPaginasAbstrato<T> {

	protected String identificadorDaQuery;
	protected IProvedorDeParametrosDoXml provedorParametrosDoXml;

	/**
	 * Construtor default para esta classe
	 * @param identificadorDaQuery Identificador da query no XML, a partir da qual será
	 * montado uma String de um Select paginado.
	 * @param provedorParametros Provedor dos parametros da query
	 * @throws ExcecaoBanco
	 */
	public IteradorPaginasDoXml( String identificadorDaQuery, IProvedorDeParametrosDoXml provedorParametros, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {

		this.quantidadeDeObjetosPorPagina = quantidadeDeObjetosPorPagina;

		this.provedorParametrosDoXml = provedorParametros;

		this.identificadorDaQuery = identificadorDaQuery;

	}

	/**
	 * Executa o select mandado ao passar a página
	 * @return ResultSet
	 * @throws ExcecaoBanco
	 */
	@Override
	protected ResultSet executarConsulta() throws ExcecaoBanco {

		PreparedStatement ps = getPreparedStatement().getPreparedStatementDoJDBC();

		try {
			BdUtil.setarValoresDoPreparedStatement(ps, this.provedorParametrosDoXml);

			int qtdeParametro =  ps.getParameterMetaData().getParameterCount();

			// Offset is zero-based page times page size, for example page 1 at 50 per page gives
			// 50.
			ps.setLong(qtdeParametro - 1, this.paginaAtual * this.quantidadeDeObjetosPorPagina);
			ps.setLong(qtdeParametro, this.quantidadeDeObjetosPorPagina);

		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}

		return this.preparedStatement.executarComando();
	}

	/**
	 * Conta os registros da query com os valores do seu prepared statement, se ainda nao foi atribuida.
	 */
	@Override
	public long getQuantidadeObjetos() throws ExcecaoBanco {
		if (this.quantidadeDeObjetos == -1) {
			// Called for its side effect of filling sqlSemPaginacao from the XML, which the count
			// SQL below is built from.
			getPreparedStatement(); // monta o sql sem paginacao
			IPreparedStatement psCount = this.fabricaPreparedStatement.montarPreparedStatement(this.geradorSql.getSqlCountDeUmaConsulta(this.sqlSemPaginacao));
			try {
				// The count statement gets only the query's own parameters. Offset and limit
				// belong to the paged statement alone.
				BdUtil.setarValoresDoPreparedStatement(psCount.getPreparedStatementDoJDBC(), this.provedorParametrosDoXml);
				ResultSet rs = psCount.executarComando();
				// The count query yields a single row, and its first column holds the total.
				rs.next();
				this.quantidadeDeObjetos = rs.getLong(1);
			} catch (SQLException e) {
				throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
			} finally {
				// The count statement is released even when binding or reading fails. The paged
				// statement stays open for navigation.
				psCount.fecharPreparedStatement();
			}
		}
		return this.quantidadeDeObjetos;
	}

	protected IPreparedStatement getPreparedStatement(){
		if ( this.preparedStatement == null ){

			// The XML query is resolved once, with the provider's values at that moment. Later
			// pages reuse that text and only rebind the parameters.
			this.sqlSemPaginacao = this.geradorSqlDoXml.getSqlDoXml(this.identificadorDaQuery, this.provedorParametrosDoXml);

			String sqlComPaginacao = this.geradorSql.getSqlSelecionarObjetosPaginadoPreparado(this.sqlSemPaginacao);

			this.preparedStatement =  this.fabricaPreparedStatement.montarPreparedStatement(sqlComPaginacao);

		}

		return this.preparedStatement;

	}

}
