/*
 * Default IExecutorSql that turns each request into SQL text through one of three injected
 * generators. The text then goes to the inherited helpers, which either run it on the session or
 * build a page iterator from it. CRUD and plain queries use geradorSql, queries named by an XML
 * identifier use geradorSqlXml, and schema changes use geradorSqlEstrutural, whose statements run
 * together in one transaction. Most methods return the raw ResultSet; only the count method reads
 * its result and closes the connection behind it.
 */
package br.gov.tordetra.bdembutido.executorsql;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.GeradorSqlAbstrata;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSql;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlEstrutural;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.iterador.IMontadorIterador;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import com.google.inject.Inject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

public class ExecutorSqlDefault extends ExecutorSqlAbstrato implements IExecutorSql  {

    private IGeradorSql geradorSql;

    /**
     * Optional field injection: Guice sets it after the constructor when a binding exists,
     * otherwise it stays null, and the non-paged XML query calls it directly.
     */
    @Inject(optional=true)
    private IGeradorSqlDoXml geradorSqlXml;

    private IGeradorSqlEstrutural geradorSqlEstrutural;

    @Inject
    public ExecutorSqlDefault(IGeradorSql geradorSql
            , IGeradorSqlEstrutural geradorSqlEstrutural 
            , IGerenteSessao gerenteSessao, IMontadorIterador montadorIterador) {
        super(gerenteSessao, montadorIterador);

        this.geradorSql = geradorSql;
        this.geradorSqlEstrutural = geradorSqlEstrutural;
    }

    @Override
    public ResultSet executarComando(EnumTiposDeComandosCrud tipoComando, IProvedorDeParametros provedorParametros
            , boolean resultSetComScroll, boolean resultSetAtualizavel) 
            throws ExcecaoBanco {

        // GeradorSqlAbstrata.getSql picks the SQL for tipoComando from geradorSql; the same
        // provider then supplies the statement's parameters.
        String sqlExecutar = GeradorSqlAbstrata.getSql(tipoComando, geradorSql, provedorParametros);
        return executarComando(sqlExecutar, provedorParametros, resultSetComScroll, resultSetAtualizavel);
    }

    @Override
    public ResultSet executarComandoEstrutural(EnumTiposDeComandosEstruturais tipoComando
            , IProvedorDeParametrosEstruturais provedorDeParametrosEstruturais) throws ExcecaoBanco {
        List<String> sqlsExecutar;

        // A tipoComando with no case leaves sqlsExecutar null, which the transaction helper turns
        // into an ExcecaoBanco after rolling back any transaction it opened; the generated
        // statements run without scroll and not updatable.
        switch (tipoComando) {
            case CRIAR_TABELA:
                sqlsExecutar = geradorSqlEstrutural.criarTabela(provedorDeParametrosEstruturais);
                break;
            case CRIAR_INDICE:
                sqlsExecutar = geradorSqlEstrutural.criarIndices(provedorDeParametrosEstruturais);
                break;
            case ALTERAR_COLUNAS:
                sqlsExecutar = geradorSqlEstrutural.alterarColunas(provedorDeParametrosEstruturais);
                break;
            case INCLUIR_COLUNAS:
                sqlsExecutar = geradorSqlEstrutural.incluirColunas(provedorDeParametrosEstruturais);
                break;
            case REMOVER_COLUNAS:
                sqlsExecutar = geradorSqlEstrutural.removerColunas(provedorDeParametrosEstruturais);
                break;
            case REMOVER_TABELA:
                sqlsExecutar = geradorSqlEstrutural.removerTabela(provedorDeParametrosEstruturais);
                break;
            default:
                sqlsExecutar = null;
                break;
        }

        //todos os comandos gerados sao executados na mesma transacao
        return executarVariosComandosDentroDeTransacao(provedorDeParametrosEstruturais
                , sqlsExecutar, false, false);
    }

    @Override
    public ResultSet executarQuery(IProvedorDeParametros provedorParametros
            , boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
        // Generates the select from the provider and reuses the same provider for its parameters.
        String sqlExecutar = geradorSql.getSqlSelecionarObjetos(provedorParametros);
        return executarComando(sqlExecutar, provedorParametros, resultSetComScroll, resultSetAtualizavel);
    }


    @Override
    public IIteradorPaginas executarQueryPaginada(IProvedorDeParametros provedorParametros
            , Long quantidadeObjetosPorPagina) {
        // The provider is only used to build the SQL; the page iterator receives the text and page
        // size alone.
        String sqlExecutar = geradorSql.getSqlSelecionarObjetos(provedorParametros);
        return executarComandoPaginado(sqlExecutar, quantidadeObjetosPorPagina);
    }

    @Override
    public ResultSet executarQuery(String query, boolean resultSetComScroll
            , boolean resultSetAtualizavel) throws ExcecaoBanco {
        // Runs the given text as is, with a null parameter provider.
        return executarComando(query, null, resultSetComScroll, resultSetAtualizavel);
    }

    @Override
    public IIteradorPaginas executarQueryPaginada(String query
            , Long quantidadeObjetosPorPagina) throws ExcecaoBanco {
        // The query text goes to the iterator builder unchanged, with no generator involved.
        return executarComandoPaginado(query, quantidadeObjetosPorPagina);
    }


    @Override
    public ResultSet executarQueryDoXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros
            , boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
        // Uses the optional XML generator: the query identifier and provider produce the SQL, and
        // the provider also supplies its parameters.
        String sqlExecutar = geradorSqlXml.getSqlDoXml(identificadorDaQuery, provedorDeParametros);
        return executarComando(sqlExecutar, provedorDeParametros, resultSetComScroll, resultSetAtualizavel);
    }

    @Override
    public IIteradorPaginas executarQueryDoXmlPaginado(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros
            , Long quantidadeObjetosPorPagina) {
        // Unlike executarQueryDoXml, this path does not touch geradorSqlXml; the identifier and
        // provider go straight to the iterator builder.
        return executarComandoPaginadoDoXml(identificadorDaQuery, provedorDeParametros, quantidadeObjetosPorPagina);
    }

    @Override
    public Long executarCountDeUmSelect(String sqlSemCount) throws ExcecaoBanco {
        // Wraps the given select into a count query through geradorSql; the result is read from
        // the first column of the first row.
        final String sqlCount = geradorSql.getSqlCountDeUmaConsulta(sqlSemCount);
        ResultSet rs = null;
        try {
            rs = executarComando(sqlCount, null, false, false);
            // One row holding 42 returns 42; no row returns 0, and a SQL NULL in the column also
            // reads as 0 through getLong.
            if(rs.next()) {
                return rs.getLong(1);
            }
            else {
                return 0L;
            }
        } catch (SQLException e) {
            // A SQLException from reading the row is rethrown wrapped in ExcecaoBanco.
            throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
        } finally {
            // Runs after the return value is taken and closes the connection behind the result
            // through a ConnectionDelegator; a SQLException there is only logged at INFO, so it
            // does not replace the returned count.
            if(rs!=null) {
                try {
                    (new ConnectionDelegator(rs.getStatement().getConnection())).close();

                } catch (SQLException e) {
                    LoggerComponente.getLogger().log(Level.INFO, "Erro ao fechar ResultSet", e);
                }
            }
        }
    }

    @Override
    public void executarInsercaoEmLote(String nomeTabela, String nomeArquivo) throws ExcecaoBanco {
        // The bulk insert SQL is built from the table and file names; any ResultSet from running
        // it is dropped.
        final String sqlExecutar = geradorSql.getSqlInserirEmLote(nomeTabela, nomeArquivo);
        executarComando(sqlExecutar, null, false, false);
    }

    @Override
    public String getNullInsercaoEmLote() {
        // Delegates to geradorSql, the same generator that builds the bulk insert SQL in
        // executarInsercaoEmLote.
        return this.geradorSql.getNullInsercaoEmLote();
    }
}
