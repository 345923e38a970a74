/*
 * Structural-command tests on a Derby database named "estrutural", created once and shared by
 * every test in the class. The first test takes a table through its whole life via the facade,
 * checking each effect with queries and the SYS.SYSCONGLOMERATES catalog. The second checks that a
 * failed command undoes the table created before it. The third compares the exact SQL from
 * GeradorSqlEstruturalDerby without touching the database. Each test uses its own table names, so
 * they do not depend on the order they run in.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.Bancos.Estrutura;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlEstruturalDerby;
import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J3 no Derby, e o SQL que o GeradorSqlEstruturalDerby faz por tipo de coluna. */
class ComandoEstruturalTest {

    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("estrutural"));
    }

    /**
     * Changes the given column and returns the same object, so it can wrap a column inline.
     */
    private static ParametrosColuna naoNula(ParametrosColuna coluna) {
        coluna.setNotNull(true);
        return coluna;
    }

    /**
     * Joins every column of the first row with "|". A NULL becomes the text "null" through string
     * concatenation, so NOME, CIDADE, UF = ("Ana Maria de Souza Lima", "Recife", NULL) gives "Ana
     * Maria de Souza Lima|Recife|null". An empty result fails the assertion.
     */
    private static String primeiraLinha(String sql) throws Exception {
        ResultSet rs = fachada.executarQuery(sql, false, false);
        assertTrue(rs.next());
        String linha = rs.getString(1);
        for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
            linha += "|" + rs.getString(i);
        }
        // Closed through the statement's own connection so the connection is released after every
        // check.
        rs.getStatement().getConnection().close();
        return linha;
    }

    @Test
    void criaAlteraERemoveTabela() throws Exception {
        ParametrosColuna id = naoNula(Bancos.coluna("ID", EnumTiposDeCampo.INTEGER, 0));
        id.setAutoIncrement(true);
        // CPF is CHAR (11), NOT NULL and unique. NOME is only 10 wide here and is widened later in
        // the test.
        Estrutura cliente = new Estrutura("CLIENTE", id, naoNula(Bancos.coluna("CPF", EnumTiposDeCampo.CHAR, 11)),
                Bancos.coluna("NOME", EnumTiposDeCampo.VARCHAR, 10)).chavePrimaria("ID").unico("CPF").indice("NOME", "NOME");
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, cliente);
        // ID is left out so auto-increment fills it; the SELECT * check below shows that the value
        // is 1.
        fachada.executarQuery("INSERT INTO CLIENTE (CPF, NOME) VALUES ('12345678901', 'Ana')", false, false);
        // The same CPF breaks the UNIQUE constraint, and the facade reports it as ExcecaoBanco.
        assertThrows(ExcecaoBanco.class, () -> fachada.executarQuery("INSERT INTO CLIENTE (CPF, NOME) VALUES ('12345678901', 'Bia')", false, false));
        // An index named "NOME" on table CLIENTE appears in the catalog as IDX_ + name + table,
        // which is IDX_NOMECLIENTE.
        assertEquals("1", primeiraLinha("SELECT COUNT(*) FROM SYS.SYSCONGLOMERATES WHERE CONGLOMERATENAME = 'IDX_NOMECLIENTE'"));

        // With no name, the catalog name is made from the joined columns, IDX_CPF_NOME, followed
        // by CLIENTE.
        cliente.indice(null, "CPF", "NOME");
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_INDICE, cliente);
        assertEquals("1", primeiraLinha("SELECT COUNT(*) FROM SYS.SYSCONGLOMERATES WHERE CONGLOMERATENAME = 'IDX_CPF_NOMECLIENTE'"));

        Estrutura colunas = new Estrutura("CLIENTE", Bancos.coluna("CIDADE", EnumTiposDeCampo.VARCHAR, 20), Bancos.coluna("UF", EnumTiposDeCampo.CHAR, 2));
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.INCLUIR_COLUNAS, colunas);
        // NOME goes from VARCHAR (10) to VARCHAR (30) NOT NULL. The existing row has 'Ana', so the
        // NOT NULL change is accepted.
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.ALTERAR_COLUNAS,
                new Estrutura("CLIENTE", naoNula(Bancos.coluna("NOME", EnumTiposDeCampo.VARCHAR, 30))));
        // The new name is 23 characters, which fits only because NOME was widened to 30.
        fachada.executarQuery("UPDATE CLIENTE SET CIDADE = 'Recife', NOME = 'Ana Maria de Souza Lima'", false, false);
        assertEquals("Ana Maria de Souza Lima|Recife|null", primeiraLinha("SELECT NOME, CIDADE, UF FROM CLIENTE"));
        // NOME is now NOT NULL, so setting it to NULL fails.
        assertThrows(ExcecaoBanco.class, () -> fachada.executarQuery("UPDATE CLIENTE SET NOME = NULL", false, false));

        // The same Estrutura used to add the columns removes them, CIDADE and UF.
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_COLUNAS, colunas);
        // After the removal, SELECT * returns ID, CPF and NOME in creation order.
        assertEquals("1|12345678901|Ana Maria de Souza Lima", primeiraLinha("SELECT * FROM CLIENTE"));

        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_TABELA, cliente);
        assertFalse(fachada.getGerenteBancoEmbutido().getTabelas().contains("CLIENTE"));
        // A null table name is rejected as a malformed parameter (ExcecaoParametroMalFormado), not
        // as a database error.
        assertThrows(ExcecaoParametroMalFormado.class, () -> fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA,
                new Estrutura(null, Bancos.coluna("A", EnumTiposDeCampo.INTEGER, 0))));
    }

    @Test
    void comandosDeUmaTabelaSaoUmaTransacao() throws Exception {
        // o índice sobre uma coluna que não existe falha, e a tabela criada antes dele é desfeita
        Estrutura tabela = new Estrutura("DESFEITA", Bancos.coluna("A", EnumTiposDeCampo.INTEGER, 0)).indice("X", "NAO_EXISTE");
        // The table is created first, then the index on the missing column NAO_EXISTE fails.
        assertThrows(ExcecaoBanco.class, () -> fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, tabela));
        // DESFEITA is absent, which shows the earlier CREATE TABLE ran in the same transaction as
        // the index and was rolled back.
        assertFalse(fachada.getGerenteBancoEmbutido().getTabelas().contains("DESFEITA"));
    }

    @Test
    void sqlPorTipoDeColuna() {
        // Size 10 with scale 2 gives "DECIMAL (10, 2)". Column G, with size 0, gives a bare
        // "DECIMAL".
        ParametrosColuna decimal = Bancos.coluna("F", EnumTiposDeCampo.DECIMAL, 10);
        decimal.setEscala(2);
        Estrutura todas = new Estrutura("T", Bancos.coluna("A", EnumTiposDeCampo.INTEGER, 0), Bancos.coluna("B", EnumTiposDeCampo.BIGINT, 0),
                Bancos.coluna("C", EnumTiposDeCampo.SMALLINT, 0), Bancos.coluna("D", EnumTiposDeCampo.REAL, 0),
                Bancos.coluna("E", EnumTiposDeCampo.DOUBLE, 0), decimal, Bancos.coluna("G", EnumTiposDeCampo.DECIMAL, 0),
                Bancos.coluna("H", EnumTiposDeCampo.DATE, 0), Bancos.coluna("I", EnumTiposDeCampo.TIMESTAMP, 0),
                Bancos.coluna("J", EnumTiposDeCampo.TIME, 0), Bancos.coluna("K", EnumTiposDeCampo.CHAR, 3),
                Bancos.coluna("L", EnumTiposDeCampo.CLOB, 0), naoNula(Bancos.coluna("M", EnumTiposDeCampo.VARCHAR, 3000)),
                Bancos.coluna("N", EnumTiposDeCampo.VARCHAR, 3001)).chavePrimaria("A", "B").unico("K", "M");
        // The schema is put before the table name, so the SQL says S.T.
        todas.schema = "S";
        GeradorSqlEstruturalDerby gerador = new GeradorSqlEstruturalDerby();
        // VARCHAR up to 3000 stays VARCHAR, while 3001 becomes CLOB (3001). Size-0 types get no
        // parentheses. The key and unique columns follow the order they were given.
        assertEquals(Arrays.asList("CREATE TABLE S.T (A INTEGER, B BIGINT, C SMALLINT, D REAL, E DOUBLE, F DECIMAL (10, 2), G DECIMAL, H DATE, "
                + "I TIMESTAMP, J TIME, K CHAR (3), L CLOB, M VARCHAR (3000) NOT NULL, N CLOB (3001), PRIMARY KEY (A, B), UNIQUE (K, M))"),
                gerador.criarTabela(todas));

        Estrutura coluna = new Estrutura("T", naoNula(Bancos.coluna("M", EnumTiposDeCampo.VARCHAR, 50)));
        assertEquals(Arrays.asList("ALTER TABLE T ADD COLUMN M VARCHAR (50) NOT NULL"), gerador.incluirColunas(coluna));
        // alterarColunas gives two statements per column, one for the data type and one for
        // nullability, in that order.
        assertEquals(Arrays.asList("ALTER TABLE T ALTER COLUMN M SET DATA TYPE VARCHAR (50)", "ALTER TABLE T ALTER COLUMN M NOT NULL"),
                gerador.alterarColunas(coluna));
        assertEquals(Arrays.asList("ALTER TABLE T DROP COLUMN M"), gerador.removerColunas(coluna));

        // VARCHAR sem tamanho e tipos sem coluna no Derby são recusados
        assertThrows(ExcecaoParametroMalFormado.class, () -> gerador.criarTabela(new Estrutura("T", Bancos.coluna("A", EnumTiposDeCampo.VARCHAR, 0))));
        assertThrows(ExcecaoParametroMalFormado.class, () -> gerador.criarTabela(new Estrutura("T", Bancos.coluna("A", EnumTiposDeCampo.BOOLEAN, 0))));
        // A table with no columns is rejected before any SQL is generated.
        assertThrows(ExcecaoParametroMalFormado.class, () -> gerador.removerColunas(new Estrutura("T")));
    }
}
