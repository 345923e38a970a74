/*
 * Checks the three ways to obtain a facade and the Derby manager's control of the server,
 * databases, schemas and tables. The first test shows that the singleton is built from the first
 * properties stream and then reused, that an empty CONFIGURACAO_SGBD selects Derby, and that a
 * facade built from explicit configurations answers a query once its server and database exist.
 * The second test walks through a whole life cycle: start, create, add a schema and tables, drop
 * them, restart to see the data persist, then delete the database.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.tordetra.bdembutido.derby.gerente.GerenteBancoDerby;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** J1 e J2 no Derby. */
class FachadaDerbyTest {

    @Test
    void criaFachadaPelasConfiguracoes() throws Exception {
        BDEmbutidoFachada singleton = BDEmbutidoFachada.getInstanciaPadraoSingleton(
                new ByteArrayInputStream("CONFIGURACAO_NOME_BANCO=target/bd/singleton".getBytes()));
        // The second call returns the same instance and ignores its empty stream.
        assertSame(singleton, BDEmbutidoFachada.getInstanciaPadraoSingleton(new ByteArrayInputStream(new byte[0])));
        assertTrue(singleton.getGerenteBancoEmbutido() instanceof GerenteBancoDerby);

        // CONFIGURACAO_SGBD vazio escolhe o Derby
        BDEmbutidoFachada padrao = BDEmbutidoFachada.getNovaInstanciaPadrao(Bancos.configuracoes("CONFIGURACAO_SGBD=", "CONFIGURACAO_NOME_BANCO=x"));
        assertTrue(padrao.getGerenteBancoEmbutido() instanceof GerenteBancoDerby);
        // getNovaInstanciaPadrao builds its own manager instead of reusing the singleton's.
        assertNotSame(padrao.getGerenteBancoEmbutido(), singleton.getGerenteBancoEmbutido());

        BDEmbutidoFachada nova = BDEmbutidoFachada.getNovaInstancia(ConfiguracoesComponente.getNovaInstanciaPadraoDerby(), Bancos.configuracoesDerby("j1"));
        // This facade does not start its server or create its database by itself, so both are done
        // before the query; VALUES 1 + 1 returns one row holding 2.
        nova.getGerenteBancoEmbutido().iniciarSGBDComPortaPadrao();
        nova.getGerenteBancoEmbutido().criarBanco("target/bd/j1");
        ResultSet rs = nova.executarQuery("VALUES 1 + 1", false, false);
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
    }

    @Test
    void gerenciaSgbdBancoSchemasETabelas() throws Exception {
        BDEmbutidoFachada fachada = BDEmbutidoFachada.getNovaInstanciaPadrao(Bancos.configuracoesDerby("j2"));
        IGerenteBancoEmbutido gerente = fachada.getGerenteBancoEmbutido();
        gerente.iniciarSGBDComPortaPadrao();
        assertTrue(gerente.isSGBDAtivo());
        // Deletes any database left by an earlier run, so the table lists below start empty.
        gerente.apagarBanco("target/bd/j2");
        gerente.criarBanco("target/bd/j2", "APP", "senha");
        assertTrue(new File("target/bd/j2").isDirectory());

        gerente.criarSchema("VENDAS");
        // The size argument is 0 for an INTEGER column, and setting schema makes CRIAR_TABELA
        // create ITEM inside VENDAS.
        Bancos.Estrutura item = new Bancos.Estrutura("ITEM", Bancos.coluna("CODIGO", EnumTiposDeCampo.INTEGER, 0));
        item.schema = "VENDAS";
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, item);
        Bancos.criarTabelaPessoa(fachada);
        // Without a schema argument, the list holds tables from VENDAS and from the default schema
        // together.
        assertEquals(Arrays.asList("ITEM", "PESSOA"), gerente.getTabelas());
        assertEquals(Arrays.asList("ITEM"), gerente.getTabelas("VENDAS"));

        // um schema com tabelas não é apagado (RESTRICT)
        assertThrows(ExcecaoBanco.class, () -> gerente.apagarSchema("VENDAS"));
        // Dropping ITEM first empties the schema so the drop succeeds, after which listing its
        // tables gives an empty list rather than an error.
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_TABELA, item);
        gerente.apagarSchema("VENDAS");
        assertEquals(Collections.emptyList(), gerente.getTabelas("VENDAS"));

        // Stopping and restarting the server shows that PESSOA was kept on disk, and deleting the
        // database then removes its directory.
        gerente.encerrarSGBD();
        assertFalse(gerente.isSGBDAtivo());
        gerente.iniciarSGBDComPortaPadrao();
        assertEquals(Arrays.asList("PESSOA"), gerente.getTabelas());
        gerente.apagarBanco("target/bd/j2");
        assertFalse(new File("target/bd/j2").exists());
    }
}
