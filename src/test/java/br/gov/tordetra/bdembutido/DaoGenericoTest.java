/*
 * Exercises the generic DAO on an embedded Derby database, then checks the exact SQL that the
 * Derby generator builds from annotated classes. One static facade is built once in criarBanco and
 * shared by every test, so rows one test leaves behind are visible to the others. The SQL tests
 * never touch the database. Each one builds a parameter provider from the singleton factory and
 * compares the generator's string with the expected text.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlDerby;
import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;
import br.gov.tordetra.bdembutido.excecao.ExcecaoParserFiltro;
import br.gov.tordetra.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.EnumFuncoesAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.FabricaProvParameObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.EnumOrdenacaoConsulta;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J4 e J5 no Derby, e o SQL que o GeradorSqlDerby faz para eles. */
class DaoGenericoTest {

    /**
     * Set once before any test runs and shared by all of them.
     */
    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        // PESSOA comes from the shared helper, while the two extra tables are created with raw SQL
        // through the session.
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("dao"));
        Bancos.criarTabelaPessoa(fachada);
        // CIDADE has no identity column, so a Cidade's id must be set by the caller before
        // insertion.
        fachada.getSessao().executarSql("CREATE TABLE CIDADE (CODIGO BIGINT)", false, false);
        // ID_ESCT is GENERATED ALWAYS, so inserts must leave it out; HASH holds the integrity
        // value that the Registro test compares.
        fachada.getSessao().executarSql("CREATE TABLE REGISTRO (ID_ESCT BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, HASH BIGINT, DESCRICAO VARCHAR(40))", false, false);
    }

    /** Classe com id dado pelo chamador, numa tabela sem coluna auto incremento. */
    @Tabela(nome = "CIDADE")
    public static class Cidade {
        @Id
        @Campo
        private Long codigo;

        public Long getCodigo() { return codigo; }
        public void setCodigo(Long codigo) { this.codigo = codigo; }
    }

    private static List<ParametroFiltro> filtro(String atributo, Object valor, EnumComparadores comparador) {
        return Arrays.asList(new ParametroFiltro(atributo, valor, comparador));
    }

    private static ParametrosAgregacao soma(String atributo, String nomeRetorno) {
        ParametrosAgregacao soma = new ParametrosAgregacao();
        soma.setFuncaoAgregacao(EnumFuncoesAgregacao.SUM);
        soma.setParametrosFuncaoAgregacao(new ArrayList<String>(Arrays.asList(atributo)));
        soma.setMnemonicoDoRetornoDaFuncao(nomeRetorno);
        return soma;
    }

    @Test
    void crudDeObjetosAnotados() throws Exception {
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        Pessoa ana = new Pessoa("Ana", 30, Sexo.FEMININO);
        ana.setNascimento(Date.valueOf("1994-05-01"));
        dao.inserirObjeto(ana);
        dao.inserirObjeto(new Pessoa("Bruno", 40, Sexo.MASCULINO));
        dao.inserirObjeto(new Pessoa("Carla", 50, Sexo.FEMININO));
        assertNotNull(ana.getId());
        Cidade cidade = new Cidade();
        cidade.setCodigo(7L);
        fachada.getDaoGenerico(Cidade.class).inserirObjeto(cidade);
        assertEquals(7L, cidade.getCodigo());

        ana.setIdade(31);
        dao.atualizar(ana);
        // Reading by id checks that the update kept age 31, that the enum survives the round trip,
        // and that the date matches once rewrapped as java.sql.Date.
        Pessoa lida = dao.selecionarObjetosComFiltro(filtro("id", ana.getId(), EnumComparadores.IGUAL)).get(0);
        assertEquals(31, lida.getIdade());
        assertEquals(Sexo.FEMININO, lida.getSexo());
        assertEquals(Date.valueOf("1994-05-01"), new Date(lida.getNascimento().getTime()));

        // ENTRE takes a two-element list as inclusive bounds: with ages 31, 40 and 50, the range
        // 35 to 55 keeps only 40 and 50.
        assertEquals("[Bruno, Carla]", dao.selecionarObjetosComFiltro(filtro("idade", Arrays.asList(35, 55), EnumComparadores.ENTRE)).toString());
        assertEquals("[Carla, Bruno, Ana]", dao.selecionarObjetos(Arrays.asList("nome"), null, null, null,
                Arrays.asList(new ParametrosOrdenacao("nome", EnumOrdenacaoConsulta.DESCENDENTE))).toString());
        List<Pessoa> porSexo = dao.selecionarObjetos(Arrays.asList("sexo"), null, Arrays.asList(soma("idade", "IDADE")), Arrays.asList("sexo"),
                Arrays.asList(new ParametrosOrdenacao("sexo", EnumOrdenacaoConsulta.ASCENDENTE)));
        assertEquals(Sexo.MASCULINO, porSexo.get(0).getSexo());
        assertEquals(40, porSexo.get(0).getIdade());
        assertEquals(81, porSexo.get(1).getIdade());
        assertNull(porSexo.get(1).getNome());

        // Removes one row by object (its id) and then the MASCULINO rows by filter, which leaves
        // only the third person. Removing all afterwards makes the select return an empty list
        // rather than null.
        dao.removerObjeto(ana);
        dao.removerObjeto(filtro("sexo", Sexo.MASCULINO, EnumComparadores.IGUAL));
        assertEquals("[Carla]", dao.selecionarTodosOsObjetos().toString());
        dao.removerTodosOsObjetos();
        assertEquals(Collections.emptyList(), dao.selecionarTodosOsObjetos());
    }

    @Test
    void recusaFiltroSemAtributoEClasseSemTabela() {
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        // altura is not an attribute of Pessoa, so the filter fails to parse instead of reaching
        // the database.
        assertThrows(ExcecaoParserFiltro.class, () -> dao.selecionarObjetosComFiltro(filtro("altura", 1, EnumComparadores.IGUAL)));
        // String has no @Tabela, so it is rejected as a malformed annotated class by the time its
        // rows are queried.
        assertThrows(ExcecaoObjetoAnotadoMalFormado.class, () -> fachada.getDaoGenerico(String.class).selecionarTodosOsObjetos());
    }

    @Test
    void hashDeIntegridadeDoObjetoPersistente() throws Exception {
        IDAOGenerico<Registro> dao = fachada.getDaoGenerico(Registro.class);
        Registro registro = new Registro("original");
        dao.inserirObjeto(registro);
        // On insertion the DAO computes the hash and stores it in the object, so the stored value
        // equals a fresh computation.
        assertEquals(registro.obterHashCalculado(), registro.getHash());
        registro.setDescricao("alterado pela biblioteca");
        // An update made through the DAO recomputes the hash, so the next default read still
        // passes the check.
        dao.atualizar(registro);
        assertEquals("alterado pela biblioteca", dao.selecionarTodosOsObjetos().get(0).getDescricao());

        // Raw SQL changes DESCRICAO but not HASH, so the default read detects the mismatch and
        // throws, while passing false returns the changed row without the check.
        fachada.getSessao().executarSql("UPDATE REGISTRO SET DESCRICAO = 'alterado por fora'", false, false);
        assertThrows(ExcecaoRegistroCorrompido.class, dao::selecionarTodosOsObjetos);
        assertEquals("alterado por fora", dao.selecionarTodosOsObjetos(false).get(0).getDescricao());
    }

    @Test
    void sqlDeCadaComparador() {
        // Each case is attribute, value, comparator and expected WHERE text. Column names come out
        // as mapped (NOME, idade, cp_sexo). A single quote is doubled, O'Neil becoming O''Neil.
        // Only LIKE wraps both sides in UPPER. NULO and NAONULO ignore the value. A Timestamp
        // bound in ENTRE is written as its date only.
        Object[][] casos = {
            {"nome", "O'Neil", EnumComparadores.IGUAL, "NOME = 'O''Neil'"},
            {"idade", 3, EnumComparadores.DIFERENTE, "idade <> 3"},
            {"idade", 3, EnumComparadores.MAIOR, "idade > 3"},
            {"idade", 3, EnumComparadores.MAIORIGUAL, "idade >= 3"},
            {"idade", 3, EnumComparadores.MENOR, "idade < 3"},
            {"idade", 3, EnumComparadores.MENORIGUAL, "idade <= 3"},
            {"nome", "an%", EnumComparadores.LIKE, " UPPER(NOME) LIKE UPPER('an%')"},
            {"nome", "an%", EnumComparadores.NOTLIKE, "NOME NOT LIKE 'an%'"},
            {"nascimento", null, EnumComparadores.NULO, "nascimento IS NULL"},
            {"nascimento", null, EnumComparadores.NAONULO, "nascimento IS NOT NULL"},
            {"sexo", Sexo.FEMININO, EnumComparadores.IGUAL, "cp_sexo = 20"},
            {"nascimento", Date.valueOf("2020-01-02"), EnumComparadores.IGUAL, "nascimento = '2020-01-02'"},
            {"nascimento", Arrays.asList(Date.valueOf("2020-01-02"), Timestamp.valueOf("2020-03-04 05:06:07")), EnumComparadores.ENTRE,
                "nascimento BETWEEN '2020-01-02' AND '2020-03-04'"},
            {"nome", Arrays.asList("A", "B"), EnumComparadores.ENTRE, "NOME BETWEEN 'A' AND 'B'"},
        };
        GeradorSqlDerby gerador = new GeradorSqlDerby();
        for (Object[] caso : casos) {
            List<ParametroFiltro> filtro = filtro((String) caso[0], caso[1], (EnumComparadores) caso[2]);
            // The null arguments leave out the column list, aggregations, grouping and ordering,
            // which yields SELECT *.
            assertEquals("SELECT * FROM PESSOA WHERE " + caso[3], gerador.getSqlSelecionarObjetos(FabricaProvParameObjAnotado.getSingleton()
                    .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(Pessoa.class, null, filtro, null, null, null)));
        }
        // IN with a one-element list is rejected as a malformed parameter while the SQL is being
        // generated.
        assertThrows(ExcecaoParametroMalFormado.class, () -> gerador.getSqlSelecionarObjetos(FabricaProvParameObjAnotado.getSingleton()
                .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(Pessoa.class, null, filtro("idade", Arrays.asList(1), EnumComparadores.IN), null, null, null)));
    }

    @Test
    void sqlDeInsercaoAtualizacaoRemocaoEConsulta() {
        GeradorSqlDerby gerador = new GeradorSqlDerby();
        Pessoa pessoa = new Pessoa("Ana", 30, Sexo.FEMININO);
        pessoa.setId(7L);
        FabricaProvParameObjAnotado fabrica = FabricaProvParameObjAnotado.getSingleton();
        // The insert lists every mapped column except ID, and the null nascimento is written as
        // the literal NULL.
        assertEquals("INSERT INTO PESSOA (NOME, idade, cp_sexo, nascimento) VALUES ('Ana', 30, 20, NULL)",
                gerador.getSqlInserirObjeto(fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(pessoa)));
        // The update sets the same columns as the insert and picks the row by ID 7; the delete
        // uses ID alone.
        assertEquals("UPDATE PESSOA SET NOME = 'Ana', idade = 30, cp_sexo = 20, nascimento = NULL WHERE ID = 7",
                gerador.getSqlAtualizarObjeto(fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(pessoa)));
        assertEquals("DELETE FROM PESSOA WHERE ID = 7", gerador.getSqlDeleteObjeto(fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(pessoa)));
        // Copied into an ArrayList because add on the fixed-size list from Arrays.asList would
        // throw UnsupportedOperationException.
        List<ParametroFiltro> filtros = new ArrayList<ParametroFiltro>(filtro("idade", 3, EnumComparadores.MAIOR));
        filtros.add(new ParametroFiltro("nome", "A%", EnumComparadores.NOTLIKE));
        // Filters are joined with AND in list order and orderings with commas, and an ordering
        // whose direction is null emits the bare column with no ASC or DESC.
        assertEquals("SELECT NOME, SUM(idade) AS TOTAL FROM PESSOA WHERE idade > 3 AND NOME NOT LIKE 'A%' GROUP BY NOME ORDER BY NOME ASC, idade",
                gerador.getSqlSelecionarObjetos(fabrica.getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(Pessoa.class, Arrays.asList("nome"), filtros,
                        Arrays.asList(soma("idade", "TOTAL")), Arrays.asList("nome"), Arrays.asList(new ParametrosOrdenacao("nome",
                                EnumOrdenacaoConsulta.ASCENDENTE), new ParametrosOrdenacao("idade", null)))));
    }
}
