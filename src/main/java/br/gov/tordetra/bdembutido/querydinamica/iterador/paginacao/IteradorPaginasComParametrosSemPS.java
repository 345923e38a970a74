/*
 * Pages through a select generated from a parameter provider without a prepared statement. On
 * every fetch it regenerates the whole paged SQL text, with offset and page size written in, and
 * runs it through the SQL executor.
 */
package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;

import java.sql.ResultSet;

public class IteradorPaginasComParametrosSemPS<T> extends IteradorPaginasAbstrato<T> {

    /**
     * Modelo contendo os parametros de busca para identificar o tipo de busca
     */
    protected IProvedorDeParametros provedorParametros;

    public IteradorPaginasComParametrosSemPS( IProvedorDeParametros provedorParametros, Long quantidadeDeObjetosPorPagina) throws ExcecaoBanco {
        this.provedorParametros = provedorParametros;
        this.quantidadeDeObjetosPorPagina = quantidadeDeObjetosPorPagina;
    }

    @Override
    protected ResultSet executarConsulta() throws ExcecaoBanco {

        String sql = this.getSql();

        return this.executorSql.executarQuery(sql, true, false);
    }

    protected String getSql (){
        // Because the SQL is regenerated on each call, provider changes between pages take effect,
        // and sqlSemPaginacao, which the count uses, stays current.
        this.sqlSemPaginacao = this.geradorSql.getSqlSelecionarObjetos(this.provedorParametros);

        return this.geradorSql.getSqlSelecionarObjetosPaginado(this.sqlSemPaginacao, this.paginaAtual, this.quantidadeDeObjetosPorPagina);
    }

    @Override
    public void fecharIterador() throws ExcecaoBanco {
        // sem prepared statement, nao ha nada a fechar
    }

   }
