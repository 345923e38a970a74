package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.IPreparedStatement;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

	/**
 * Iterador de Paginas, com prepared statement, para
 * dividir o acesso ao banco de dados quando trabalharmos
 * com muitos registros
 */
public class IteradorPaginas<T> extends IteradorPaginasAbstrato<T> {

	/**
	 * Construtor default para esta classe
	 * @param sqlSemPaginacao Um <code>String</code> que, a partir dele, será
	 * montado uma String de um Select paginado.
	 * @throws ExcecaoBanco
	 */
	public IteradorPaginas( String sqlSemPaginacao, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {
		// Must be non-zero. The base class divides by it for the page count and multiplies it by
		// the page number for the offset.
		this.quantidadeDeObjetosPorPagina = quantidadeDeObjetosPorPagina;

		// Kept fixed for the iterator's life. It feeds both the paged statement and the base
		// class's count query.
		this.sqlSemPaginacao = sqlSemPaginacao;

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

			// The paged SQL must end with two placeholders, offset then limit. Taking their
			// positions from the total count keeps this working if other placeholders come before
			// them.
			int qtdeParametro =  ps.getParameterMetaData().getParameterCount();

			// The offset is zero-based: page 2 at 20 per page skips 40 rows.
			ps.setLong(qtdeParametro - 1, paginaAtual * quantidadeDeObjetosPorPagina);
			ps.setLong(qtdeParametro, quantidadeDeObjetosPorPagina);

		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}

		// Uses the field that getPreparedStatement filled on the first line of this method.
		return this.preparedStatement.executarComando();
	}

	/**
	 * The statement is built once, on first use. Later pages reuse it and only rebind offset and
	 * limit.
	 */
	protected IPreparedStatement getPreparedStatement(){
		if ( this.preparedStatement == null ){
			String sqlComPaginacao = this.geradorSql.getSqlSelecionarObjetosPaginadoPreparado(this.sqlSemPaginacao);
			this.preparedStatement =  this.fabricaPreparedStatement.montarPreparedStatement(sqlComPaginacao);
		}

		return this.preparedStatement;
	}

}
