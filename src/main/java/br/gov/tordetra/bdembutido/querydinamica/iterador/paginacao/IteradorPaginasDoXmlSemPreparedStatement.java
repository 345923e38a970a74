package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;

import java.sql.ResultSet;

	/**
 * Iterador de Paginas, sem prepared statement e com query definida em XML, para
 * dividir o acesso ao banco de dados quando trabalharmos
 * com muitos registros
 */
public class IteradorPaginasDoXmlSemPreparedStatement<T> extends IteradorPaginasAbstrato<T> {

	protected String identificadorDaQuery;
	protected IProvedorDeParametrosDoXml provedorParametrosDoXml;

	/**
	 * Construtor default para esta classe
	 * @param identificadorDaQuery Identificador da query no XML, a partir da qual será
	 * montado uma String de um Select paginado.
	 * @param provedorParametros Provedor dos parametros da query
	 * @throws ExcecaoBanco
	 */
	public IteradorPaginasDoXmlSemPreparedStatement( String identificadorDaQuery, IProvedorDeParametrosDoXml provedorParametros, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {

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

		// Each page runs freshly generated SQL, so offset and limit are part of the text rather
		// than bound.
		String sql = this.getSqlPaginacao();

		return this.executorSql.executarQuery(sql, true, false);
	}

	protected String getSqlPaginacao (){

		// The SQL is re-read from the XML on every page, so each page reflects the provider's
		// current values. It also updates sqlSemPaginacao for the inherited count.
		this.sqlSemPaginacao = this.geradorSqlDoXml.getSqlDoXml(this.identificadorDaQuery, this.provedorParametrosDoXml);

		return this.geradorSql.getSqlSelecionarObjetosPaginado(this.sqlSemPaginacao, this.paginaAtual, this.quantidadeDeObjetosPorPagina);
	}

	/**
	 * The base class still closes the current ResultSet on the next move and in finalize.
	 */
	@Override
	public void fecharIterador() throws ExcecaoBanco {
		// sem prepared statement, nao ha nada a fechar
	}

}
