/*
 * Builds a select from a parameter provider once, wraps it into a paged prepared statement and
 * reuses that statement for every page. Each fetch rebinds the provider's values and then sets the
 * last two placeholders to the row offset and the page size.
 */
package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.IPreparedStatement;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.comum.bd.util.BdUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Utilizado na geração de um select dinamicamente atraves de um provedor de parametros,
 * executado por meio de um prepared statement paginado.
 *
 */
public class IteradorPaginasComParametros<T> extends IteradorPaginasAbstrato<T> {

    /**
     * Modelo contendo os parametros de busca para identificar o tipo de busca
     */
    protected  IProvedorDeParametros provedorParametros;

    public IteradorPaginasComParametros( IProvedorDeParametros provedorParametros, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {
        this.provedorParametros = provedorParametros;
        this.quantidadeDeObjetosPorPagina = quantidadeDeObjetosPorPagina;
    }

    @Override
    protected ResultSet executarConsulta() throws ExcecaoBanco {
        // Getting the statement builds it on the first fetch, so sqlSemPaginacao is set only from
        // then on.
        PreparedStatement ps = getPreparedStatement().getPreparedStatementDoJDBC();

        try {
            // Provider values are bound first; the code relies on the paged SQL ending with the
            // offset and size placeholders, which the next lines fill.
            BdUtil.setarValoresDoPreparedStatement(ps, this.provedorParametros);

            int qtdeParametro =  ps.getParameterMetaData().getParameterCount();

            // Example: page 2 with 10 per page binds 20 at the second-to-last placeholder and 10
            // at the last.
            ps.setLong(qtdeParametro - 1, this.paginaAtual * this.quantidadeDeObjetosPorPagina);
            ps.setLong(qtdeParametro, this.quantidadeDeObjetosPorPagina);

        } catch (SQLException e) {
            throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
        }

        return this.preparedStatement.executarComando();
    }

    protected IPreparedStatement getPreparedStatement(){
        if ( this.preparedStatement == null ){

            // The SQL text is generated only once, so later fetches reuse it even if the provider
            // changes.
            this.sqlSemPaginacao = this.geradorSql.getSqlSelecionarObjetos(this.provedorParametros);

            String sqlComPaginacao = this.geradorSql.getSqlSelecionarObjetosPaginadoPreparado(this.sqlSemPaginacao);

            this.preparedStatement =  this.fabricaPreparedStatement.montarPreparedStatement(sqlComPaginacao);
        }

        return this.preparedStatement;
    }
}
