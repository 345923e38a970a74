/*
 * Runs the shared database jobs of JobsPorSgbd against a MySQL server and adds one test of the
 * MySQL manager. The connection settings are built from environment variables, with fallbacks, and
 * the Hikari data source manager is plugged in. The single test works on the inherited fachada in
 * a fixed order: it checks the running server, creates and drops a schema holding one table, and
 * creates and drops a whole database. It then shuts the server down, so it must be the last thing
 * to touch that fachada.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.Bancos.Estrutura;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.gerente.datasource.GerenteDataSourceHikari;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.mysql.gerente.GerenteBancoMySql;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * J14 no MySQL (CONFIGURACAO_SGBD=MYSQL), contra o servidor MariaDB que .ci/mariadb prepara: J2 aqui,
 * os demais em JobsPorSgbd. Host e porta vêm de BDEMBUTIDO_MYSQL_HOST e BDEMBUTIDO_MYSQL_PORTA.
 */
class MySqlTest extends JobsPorSgbd {

    /**
     * Read once when the class loads, because both the configuration and the port assertion use
     * it; a non-numeric value would make Integer.parseInt throw in the test.
     */
    private static final String PORTA = System.getenv().getOrDefault("BDEMBUTIDO_MYSQL_PORTA", "3306");

    @Override
    protected ConfiguracoesConexao configuracoes() {
        // Only the host and port vary with the environment; the host falls back to localhost. The
        // database name, user, password and classpath path of the query XML are fixed.
        return Bancos.configuracoes("CONFIGURACAO_SGBD=MYSQL", "CONFIGURACAO_HOST=" + System.getenv().getOrDefault("BDEMBUTIDO_MYSQL_HOST", "localhost"),
                "CONFIGURACAO_PORTA=" + PORTA, "CONFIGURACAO_NOME_BANCO=bdembutido_teste", "CONFIGURACAO_USUARIO=bdembutido",
                "CONFIGURACAO_SENHA=bdembutido", "CONFIGURACAO_CAMINHO_XML_QUERIES=/queries-teste.xml");
    }

    @Override
    protected Class<? extends IGerenteDataSource> classeGerenteDataSource() {
        // The final assertion reads getNumActive from the manager chosen here.
        return GerenteDataSourceHikari.class;
    }

    @Test
    void gerenciaServidorBancosSchemasETabelas() throws Exception {
        IGerenteBancoEmbutido gerente = fachada.getGerenteBancoEmbutido();
        // The MYSQL setting has to produce the MySQL manager, and the port it reports has to match
        // the configured one.
        assertTrue(gerente instanceof GerenteBancoMySql);
        assertTrue(gerente.isSGBDAtivo());
        assertEquals(Integer.parseInt(PORTA), gerente.getPortaBanco());
        // While the server is active, asking to start it on another port must throw ExcecaoBanco
        // instead of restarting it.
        assertThrows(ExcecaoBanco.class, () -> gerente.iniciarSGBDComPorta(1));

        gerente.criarSchema("bdembutido_vendas");
        Estrutura item = new Estrutura("ITEM", Bancos.coluna("CODIGO", EnumTiposDeCampo.INTEGER, 0));
        // The schema is set on the structure before the command runs, so ITEM is created in
        // bdembutido_vendas and not in the default database.
        item.schema = "bdembutido_vendas";
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, item);
        // Without an argument only the default database is listed, so ITEM in the other schema
        // must not appear and PESSOA is the only table expected.
        assertEquals(Arrays.asList("PESSOA"), gerente.getTabelas());
        assertEquals(Arrays.asList("ITEM"), gerente.getTabelas("bdembutido_vendas"));
        // Names are created in lower case but come back in upper case. containsAll is used because
        // the server may hold other schemas.
        assertTrue(gerente.getSchemas().containsAll(Arrays.asList("BDEMBUTIDO_TESTE", "BDEMBUTIDO_VENDAS")));
        // The first column of PESSOA is the ID that Pessoa marks as auto-increment.
        assertTrue(gerente.getColunas("PESSOA").get(0).isAutoIncrement());
        assertEquals(EnumTiposDeCampo.INTEGER, gerente.getColunas("ITEM", "bdembutido_vendas").get(0).getTipoDoCampo());
        gerente.apagarSchema("bdembutido_vendas");
        // Listing the tables of a schema that was just dropped gives an empty list, not an
        // exception.
        assertEquals(Collections.emptyList(), gerente.getTabelas("bdembutido_vendas"));

        gerente.criarBanco("bdembutido_outro", "bdembutido", "bdembutido");
        assertTrue(gerente.getBancos().contains("BDEMBUTIDO_OUTRO"));
        // A second database with the same name must be refused, even through the overload without
        // user and password.
        assertThrows(ExcecaoBanco.class, () -> gerente.criarBanco("bdembutido_outro"));
        gerente.apagarBanco("bdembutido_outro");
        assertFalse(gerente.getBancos().contains("BDEMBUTIDO_OUTRO"));

        gerente.encerrarSGBD();
        assertFalse(gerente.isSGBDAtivo());
        // After shutdown the pool must hold no active connections.
        assertEquals(0, fachada.getSessao().getGerenteDataSource().getNumActive());
    }
}
