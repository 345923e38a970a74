/*
 * Base for SQL executors that holds the Guice-injected session manager and iterator builder. It
 * gives subclasses helpers that either run SQL on the session obtained from gerenteSessao or hand
 * SQL to the iterator builder for paged reading. The multi-command helper wraps a list of
 * statements in one transaction. It opens and finishes that transaction only when the session had
 * none open, so it can run inside a caller's larger transaction.
 */
package br.gov.tordetra.bdembutido.executorsql;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosBase;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.iterador.IMontadorIterador;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;

import com.google.inject.Inject;

import java.sql.ResultSet;
import java.util.List;

public class ExecutorSqlAbstrato {

    protected IGerenteSessao gerenteSessao;
    protected IMontadorIterador montadorIterador;

    @Inject
    public ExecutorSqlAbstrato(IGerenteSessao gerenteSessao, IMontadorIterador montadorIterador) {
        this.gerenteSessao = gerenteSessao;
        this.montadorIterador = montadorIterador;
    }

    /**
     * Fetches the session from gerenteSessao on every call rather than keeping one, and passes the
     * scroll and updatable flags through unchanged.
     */
    protected ResultSet executarComando(String sqlExecutar, IProvedorDeParametrosBase provedorParametros
        , boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
        return gerenteSessao.getSessao().executarSql(sqlExecutar, provedorParametros, resultSetComScroll, resultSetAtualizavel);
    }

    /**
     * Delegates straight to the iterator builder with the SQL text and page size; no parameter
     * provider is passed.
     */
    protected IIteradorPaginas executarComandoPaginado(String sqlExecutar, Long quantidadeRegistrosPorPagina) {
        return montadorIterador.getIteradorPaginas(sqlExecutar, quantidadeRegistrosPorPagina);
    }

    protected IIteradorPaginas executarComandoPaginadoDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorParametros
            ,Long quantidadeDeObjetosPorPagina) {
        return montadorIterador.getIteradorPaginasDoXml(identificadorDaQuery, provedorParametros, quantidadeDeObjetosPorPagina);
    }

    protected ResultSet executarVariosComandosDentroDeTransacao(IProvedorDeParametrosEstruturais provedorDeParametrosEstruturais
            , List<String> sqlsExecutar, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
        ResultSet rs = null;
        ISessao sessao = gerenteSessao.getSessao();
        // Recorded before anything runs, so the commit and rollback below only touch a transaction
        // this method opened; a transaction the caller already had open is left for the caller to
        // finish.
        boolean transacaoAbertaAnteriormente = sessao.temTransacaoAberta();
        try {

            //se a transacao ja tiver sido aberta deixar ela aberta
            if(!transacaoAbertaAnteriormente){
                sessao.abrirTransacao();
            }

            // Each result replaces the previous one, so only the last statement's ResultSet is
            // returned; an empty list commits and returns null.
            for (String sqlExecutar : sqlsExecutar) {
                rs = executarComando(sqlExecutar, provedorDeParametrosEstruturais, resultSetComScroll, resultSetAtualizavel);
            }

            if(!transacaoAbertaAnteriormente){
                sessao.commitTransacao();
            }

            return rs;
        } catch (Exception e) {
            //so desfaz a transacao aberta aqui
            if(!transacaoAbertaAnteriormente){
                // Any failure reaches this point: an ExcecaoBanco from executarComando, a failed
                // commit, or a null list breaking the loop. It is rethrown wrapped in a new
                // ExcecaoBanco.
                sessao.rollBackTransacao();
            }
            throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
        }
    }

}
