package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;

import java.sql.ResultSet;

/**
 * Iterador de Paginas, sem prepared statement, para
 * dividir o acesso ao banco de dados quando trabalharmos
 * com muitos registros
 */
public class IteradorPaginasSemPreparedStatement<T> extends IteradorPaginasAbstrato<T> {

    /**
     * Construtor default para esta classe
     * @param sqlSemPaginacao Um <code>String</code> que, a partir dele, será
     * montado uma String de um Select paginado.
     * @throws ExcecaoBanco
     */
    public IteradorPaginasSemPreparedStatement( String sqlSemPaginacao, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {

        this.quantidadeDeObjetosPorPagina = quantidadeDeObjetosPorPagina;

        // Fixed at construction. The inherited count runs against this same text.
        this.sqlSemPaginacao = sqlSemPaginacao;

    }

    /**
     * Executa o select mandado ao passar a página
     * @return ResultSet
     * @throws ExcecaoBanco
     */
    @Override
    protected ResultSet executarConsulta() throws ExcecaoBanco {

        String consulta = this.getConsultaPaginada();

        return this.executorSql.executarQuery(consulta, true, false);
    }

    protected String getConsultaPaginada (){

        // Page number and size are embedded in the SQL text, so every page runs as a new
        // statement.
        return this.geradorSql.getSqlSelecionarObjetosPaginado(this.sqlSemPaginacao, this.paginaAtual, this.quantidadeDeObjetosPorPagina);

    }

	/**
	 * The current ResultSet is still closed by the base class on the next move or in finalize.
	 */
	@Override
	public void fecharIterador() throws ExcecaoBanco {
		// sem prepared statement, nao ha nada a fechar
	}

}
