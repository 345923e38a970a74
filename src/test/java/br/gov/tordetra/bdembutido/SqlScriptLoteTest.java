/*
 * Builds a fresh Derby database before each test, so every test starts with an empty PESSOA table.
 * The first test runs CRUD commands derived from an annotated object and plain SQL, and counts the
 * rows of a SELECT. The second runs parameterised scripts: a failing command rolls back its whole
 * script, a script joins the caller's open transaction, and read errors surface as
 * ExcecaoManipulacaoArquivo. The last test bulk-loads a delimited file, including null values.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.FabricaProvParameObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.comum.arquivo.excecao.ExcecaoManipulacaoArquivo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J8, J9 e J10 no Derby: SQL e comandos CRUD, scripts e inserção em lote. */
class SqlScriptLoteTest {

    private BDEmbutidoFachada fachada;
    private IDAOGenerico<Pessoa> dao;

    @BeforeEach
    void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("sql"));
        Bancos.criarTabelaPessoa(fachada);
        dao = fachada.getDaoGenerico(Pessoa.class);
    }

    private static InputStream script(String texto) {
        return new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void executaSqlEComandosCrud() throws Exception {
        Pessoa ana = new Pessoa("Ana", 30, Sexo.FEMININO);
        FabricaProvParameObjAnotado fabrica = FabricaProvParameObjAnotado.getSingleton();
        fachada.executarComando(EnumTiposDeComandosCrud.INSERT, fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(ana), false, false);
        fachada.executarQuery("INSERT INTO PESSOA (NOME, IDADE) VALUES ('Bia', 40)", false, false);
        // Reading Ana's generated ID and setting it on the object is what lets the later UPDATE
        // and DELETE find her row.
        ResultSet rs = fachada.executarComando(EnumTiposDeComandosCrud.SELECT, fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(
                Pessoa.class, null, Arrays.asList(new ParametroFiltro("nome", "Ana", EnumComparadores.IGUAL)), null, null, null), false, false);
        assertTrue(rs.next());
        ana.setId(rs.getLong("ID"));
        // The caller owns the ResultSet's connection and closes it.
        rs.getStatement().getConnection().close();
        ana.setIdade(31);
        fachada.executarComando(EnumTiposDeComandosCrud.UPDATE, fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(ana), false, false);
        // The ORDER BY is accepted; only Ana is 31, so the count is 1.
        assertEquals(1L, fachada.getExecutorSql().executarCountDeUmSelect("SELECT * FROM PESSOA WHERE IDADE = 31 ORDER BY NOME"));
        // com GROUP BY conta os grupos; o ';' final sai, como na paginação
        assertEquals(2L, fachada.getExecutorSql().executarCountDeUmSelect("SELECT IDADE FROM PESSOA GROUP BY IDADE;"));
        fachada.executarComando(EnumTiposDeComandosCrud.DELETE, fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(ana), false, false);
        assertEquals("[Bia]", dao.selecionarTodosOsObjetos().toString());
    }

    @Test
    void executaScriptsNumaTransacao() throws Exception {
        // {0} and {1} take the extra arguments in order, and each doubled quote becomes one quote,
        // as the name Ana asserted below shows.
        fachada.executarScript(script("INSERT INTO PESSOA (NOME, IDADE) VALUES (''Ana'', {0});\n"
                + "INSERT INTO PESSOA (NOME, IDADE) VALUES (''Bia'', {1});\n"), "30", "40");
        // With GO as the delimiter, {0}="1" raises every age by one (Ana 31, Bia 41), and then Bia
        // is deleted.
        fachada.executarScriptComDelimitador(script("UPDATE PESSOA SET IDADE = IDADE + {0} GO DELETE FROM PESSOA WHERE NOME = ''Bia''"), "GO", "1");
        assertEquals("[Ana]", dao.selecionarTodosOsObjetos().toString());
        assertEquals(31, dao.selecionarTodosOsObjetos().get(0).getIdade());

        // um comando com erro desfaz os anteriores do mesmo script
        assertThrows(ExcecaoBanco.class, () -> fachada.executarScript(script("DELETE FROM PESSOA; INSERT INTO NAO_EXISTE VALUES (1)")));
        // The invalid SELEC after the DELETE undoes that DELETE as well.
        assertThrows(ExcecaoBanco.class, () -> fachada.executarScriptComDelimitador(script("DELETE FROM PESSOA | SELEC"), "\\|"));
        assertEquals("[Ana]", dao.selecionarTodosOsObjetos().toString());
        // Failed scripts must not leave a transaction behind.
        assertFalse(fachada.getSessao().temTransacaoAberta());

        // dentro da transação do chamador, o script entra nela
        fachada.getSessao().abrirTransacao();
        dao.inserirObjeto(new Pessoa("Caio", 50, Sexo.MASCULINO));
        fachada.executarScriptComDelimitador(script("UPDATE PESSOA SET IDADE = 51 WHERE NOME = ''Caio''"), "GO");
        fachada.getSessao().commitTransacao();
        // The update joined the caller's transaction and became visible after the commit. get(1)
        // relies on Caio being the second row.
        assertEquals(51, dao.selecionarTodosOsObjetos().get(1).getIdade());

        // Every read throws, so both script methods must report a file-handling error instead of a
        // database error.
        InputStream ilegivel = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("disco");
            }
        };
        assertThrows(ExcecaoManipulacaoArquivo.class, () -> fachada.executarScript(ilegivel));
        assertThrows(ExcecaoManipulacaoArquivo.class, () -> fachada.executarScriptComDelimitador(ilegivel, ";"));
    }

    @Test
    void insereEmLoteDeUmArquivo() throws Exception {
        Path arquivo = Paths.get("target", "lote-pessoa.txt").toAbsolutePath();
        // The null token comes from the fachada, so the file uses whatever marker the bulk load
        // recognises.
        String nulo = fachada.getNullInsercaoEmLote();
        // Each line holds five fields separated by |; Bia's line puts the null token in the third
        // and fifth fields.
        Files.write(arquivo, ("1|Ana|30|20|2000-01-02\n2|Bia|" + nulo + "|20|" + nulo + "\n").getBytes(StandardCharsets.UTF_8));
        // The file carries explicit IDs 1 and 2, which Derby only accepts when the column is
        // generated by default rather than always.
        fachada.getSessao().executarSql("ALTER TABLE PESSOA ALTER COLUMN ID SET GENERATED BY DEFAULT", false, false);
        fachada.executarInsercaoEmLote("pessoa", arquivo.toString());
        assertEquals("[Ana, Bia]", dao.selecionarTodosOsObjetos().toString());
        // The null token turned Bia's age into a null Integer.
        assertNull(dao.selecionarTodosOsObjetos().get(1).getIdade());
    }
}
