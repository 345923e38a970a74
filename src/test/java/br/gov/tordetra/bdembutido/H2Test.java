/*
 * Runs the shared JobsPorSgbd tests on H2, with DBCP as the expected data source manager, and adds
 * the manager test for H2. That test checks the database, schema and column listings. It then
 * reaches the same database through a second facade served by H2's TCP server on a free port. The
 * base class rebuilds the database with five people before each test, and the remote count of 5
 * depends on this.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.Bancos.Estrutura;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.gerente.datasource.GerenteDataSourceDBCP;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.h2.gerente.GerenteBancoH2;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** J14 no H2 (CONFIGURACAO_SGBD=H2): J2 aqui, os demais em JobsPorSgbd. */
class H2Test extends JobsPorSgbd {

    private static final String[] CONEXAO = {"CONFIGURACAO_SGBD=H2", "CONFIGURACAO_NOME_BANCO=target/bd/h2", "CONFIGURACAO_USUARIO=sa",
        "CONFIGURACAO_SENHA=senha", "CONFIGURACAO_CAMINHO_XML_QUERIES=/queries-teste.xml"};

    @Override
    protected ConfiguracoesConexao configuracoes() {
        return Bancos.configuracoes(CONEXAO);
    }

    /**
     * The base class compares this with the class of the session's data source manager.
     */
    @Override
    protected Class<? extends IGerenteDataSource> classeGerenteDataSource() {
        return GerenteDataSourceDBCP.class;
    }

    @Test
    void gerenciaSgbdBancoSchemasETabelas() throws Exception {
        IGerenteBancoEmbutido gerente = fachada.getGerenteBancoEmbutido();
        assertTrue(gerente instanceof GerenteBancoH2);
        assertTrue(gerente.isSGBDAtivo());
        assertEquals(Arrays.asList("H2"), gerente.getBancos());
        gerente.criarSchema("VENDAS");
        Estrutura item = new Estrutura("ITEM", Bancos.coluna("CODIGO", EnumTiposDeCampo.INTEGER, 0));
        item.schema = "VENDAS";
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, item);
        assertEquals(Arrays.asList("ITEM", "PESSOA"), gerente.getTabelas());
        assertEquals(Arrays.asList("ITEM"), gerente.getTabelas("VENDAS"));
        // H2 lists its own INFORMATION_SCHEMA and the default PUBLIC alongside the schema just
        // created.
        assertEquals(Arrays.asList("INFORMATION_SCHEMA", "PUBLIC", "VENDAS"), gerente.getSchemas());
        // Column metadata reports the auto increment flag, and the first column listed for PESSOA
        // carries it.
        assertTrue(gerente.getColunas("PESSOA", "PUBLIC").get(0).isAutoIncrement());
        assertThrows(ExcecaoBanco.class, () -> gerente.apagarSchema("VENDAS"));
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_TABELA, item);
        gerente.apagarSchema("VENDAS");

        // com porta: o servidor TCP do H2 serve o banco a uma fachada configurada com host e porta
        int porta;
        // Port 0 lets the system pick a free port, and the socket is closed at once so the H2
        // server can bind it.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        BDEmbutidoFachada remota = BDEmbutidoFachada.getNovaInstanciaPadrao(Bancos.configuracoes(String.join("\n", CONEXAO),
                "CONFIGURACAO_HOST=localhost", "CONFIGURACAO_PORTA=" + porta));
        // Until the server is started with a port, asking for that port throws.
        assertThrows(ExcecaoBanco.class, remota.getGerenteBancoEmbutido()::getPortaBanco);
        remota.getGerenteBancoEmbutido().iniciarSGBDComPorta(porta);
        assertEquals(porta, remota.getGerenteBancoEmbutido().getPortaBanco());
        try (Connection conexao = remota.getSessao().getConexao()) {
            // The URL shows that this connection goes over TCP to the chosen port and not to the
            // file directly.
            assertTrue(conexao.getMetaData().getURL().startsWith("jdbc:h2:tcp://localhost:" + porta + "/"));
        }
        // The remote facade sees the five rows inserted by the base class setup, so it reaches the
        // same database.
        assertEquals(5, remota.getDaoGenerico(Pessoa.class).selecionarTodosOsObjetos().size());
        remota.getGerenteBancoEmbutido().encerrarSGBD();
        assertFalse(remota.getGerenteBancoEmbutido().isSGBDAtivo());
        // Once the server is stopped, the remote facade can no longer open a connection.
        assertThrows(ExcecaoBanco.class, () -> remota.getSessao().getConexao());

        gerente.apagarBanco("target/bd/h2");
        // H2 keeps the database in a file with the .mv.db suffix, so its absence shows the delete
        // worked.
        assertFalse(new File("target/bd/h2.mv.db").exists());
    }
}
