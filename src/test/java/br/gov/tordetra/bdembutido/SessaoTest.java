/*
 * Builds one Derby database and checks how sessions and transactions behave. Work inside a
 * transaction must survive a query but vanish on rollback or when the session closes. A second
 * open fails, a new session starts without a transaction, and a failed structural command leaves
 * the caller's transaction alone. The other tests check that each thread gets its own session
 * while both share one data source per fachada, and when a delegated connection really closes.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J11 no Derby, e as regras em que ele se apoia: uma sessão por thread, um data source por fachada, o fechamento da conexão delegada. */
class SessaoTest {

    /**
     * Shared by all tests, so each test must leave no transaction open; rows left by the first
     * test do not affect the others.
     */
    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("sessao"));
        Bancos.criarTabelaPessoa(fachada);
    }

    @Test
    void transacaoGuardaOTrabalhoAteOCommitOuORollback() throws Exception {
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        ISessao sessao = fachada.getSessao();
        sessao.abrirTransacao();
        dao.inserirObjeto(new Pessoa("Ana", 30, Sexo.FEMININO));
        // a consulta fecha "a conexão do ResultSet", que continua com a transação
        assertEquals(1, dao.selecionarTodosOsObjetos().size());
        dao.inserirObjeto(new Pessoa("Bia", 31, Sexo.FEMININO));
        // Both Ana and Bia are undone, so the count returns to 0.
        sessao.rollBackTransacao();
        assertEquals(0, dao.selecionarTodosOsObjetos().size());

        sessao.abrirTransacao();
        dao.inserirObjeto(new Pessoa("Caio", 32, Sexo.MASCULINO));
        // Opening a second transaction must throw, and the first one stays usable for the commit.
        assertThrows(ExcecaoBanco.class, sessao::abrirTransacao);
        sessao.commitTransacao();
        assertEquals(1, dao.selecionarTodosOsObjetos().size());

        // fechar a sessão desfaz a transação aberta; a próxima sessão é outra
        sessao.abrirTransacao();
        dao.inserirObjeto(new Pessoa("Davi", 33, Sexo.MASCULINO));
        // Davi was never committed, so closing the session drops him and only Caio is left.
        fachada.fecharSessao();
        assertNotSame(sessao, fachada.getSessao());
        assertEquals(1, dao.selecionarTodosOsObjetos().size());
        // The new session has no open transaction, so committing must fail.
        assertThrows(ExcecaoBanco.class, () -> fachada.getSessao().commitTransacao());

        // um comando estrutural que falha não desfaz a transação que o chamador abriu
        ISessao novaSessao = fachada.getSessao();
        novaSessao.abrirTransacao();
        dao.inserirObjeto(new Pessoa("Eva", 34, Sexo.FEMININO));
        // PESSOA already exists, so the creation fails; Eva is still committed, giving Caio and
        // Eva, which is 2 rows.
        assertThrows(ExcecaoBanco.class, () -> Bancos.criarTabelaPessoa(fachada));
        novaSessao.commitTransacao();
        assertEquals(2, dao.selecionarTodosOsObjetos().size());
    }

    @Test
    void umaSessaoPorThreadEUmDataSourcePorFachada() throws Exception {
        ISessao sessao = fachada.getSessao();
        assertSame(sessao, fachada.getSessao());
        sessao.abrirTransacao();
        ISessao[] daOutraThread = new ISessao[1];
        // A one-slot array carries the value out of the lambda. join() makes the other thread's
        // write visible before it is read.
        Thread outra = new Thread(() -> daOutraThread[0] = fachada.getSessao());
        outra.start();
        outra.join();
        assertNotSame(sessao, daOutraThread[0]);
        // The transaction opened in this thread is not seen by the other thread's session.
        assertFalse(daOutraThread[0].temTransacaoAberta());
        // Rolled back so that the shared fachada has no open transaction for later tests.
        sessao.rollBackTransacao();

        assertSame(sessao.getGerenteDataSource(), daOutraThread[0].getGerenteDataSource());
        // A second fachada over the same configuration must get a data source of its own.
        BDEmbutidoFachada outraFachada = BDEmbutidoFachada.getNovaInstanciaPadrao(Bancos.configuracoesDerby("sessao"));
        assertNotSame(sessao.getGerenteDataSource(), outraFachada.getSessao().getGerenteDataSource());
    }

    @Test
    void conexaoDelegadaSoFechaForaDeTransacao() throws Exception {
        // Taken straight from the data source, outside any session transaction.
        Connection conexao = fachada.getSessao().getGerenteDataSource().getDataSource().getConnection();
        conexao.setAutoCommit(false);
        // With autocommit off, the delegator's close must leave the connection open.
        new ConnectionDelegator(conexao).close();
        assertFalse(conexao.isClosed());
        // The rollback clears the pending state; with autocommit back on, the next close really
        // closes the connection.
        conexao.rollback();
        conexao.setAutoCommit(true);
        new ConnectionDelegator(conexao).close();
        assertTrue(conexao.isClosed());
    }
}
