/*
 * Builds one Derby database with three people and runs named queries from /queries-teste.xml
 * through the fachada, through a DAO subclass and as a paginated query. The second test checks the
 * generated SQL text and what the parameter provider records. When a typed parameter is present,
 * it becomes a placeholder and the provider switches to prepared mode. When the query only takes
 * plain values, they are written into the SQL text itself.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.DaoGenericoAbstrato;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.GeradorSqlDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.ProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J7 no Derby, e a substituição de $parametro$ e #parametro:TIPO# do GeradorSqlDoXml. */
class QueriesXmlTest {

    /**
     * Shared by both tests; only the first test reads the rows.
     */
    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("xml"));
        Bancos.criarTabelaPessoa(fachada);
        // Row i is Pi aged 20+i, so the ages are 21, 22 and 23.
        for (int i = 1; i <= 3; i++) {
            fachada.getDaoGenerico(Pessoa.class).inserirObjeto(new Pessoa("P" + i, 20 + i, Sexo.FEMININO));
        }
    }

    /**
     * Takes alternating id and value arguments, so ("tabela", "PESSOA", "idade", 22) adds two
     * parameters. An odd count throws ArrayIndexOutOfBoundsException, and an id that is not a
     * String throws ClassCastException.
     */
    private static ProvedorDeParametrosDoXml parametros(Object... idValor) {
        ProvedorDeParametrosDoXml parametros = new ProvedorDeParametrosDoXml();
        for (int i = 0; i < idValor.length; i += 2) {
            parametros.adicionarParametro((String) idValor[i], idValor[i + 1]);
        }
        return parametros;
    }

    @Test
    void executaQueriesDoXml() throws Exception {
        ResultSet rs = fachada.executarQueryDoXml("pessoaPorNome", parametros("nome", "P2"), false, false);
        assertTrue(rs.next());
        assertEquals(22, rs.getInt("IDADE"));
        assertFalse(rs.next());
        // The caller owns the ResultSet's connection and closes it after reading.
        rs.getStatement().getConnection().close();

        DaoGenericoAbstrato<Pessoa> dao = fachada.getDaoGenericoQueHerdaDeDaoAbstrato(PessoaDao.class);
        // Age at least 22, ordered by age, gives P2 and P3.
        assertEquals("[P2, P3]", dao.executarQueryDoXml("pessoasDesdeIdade", parametros("tabela", "PESSOA", "idade", 22)).toString());
        assertEquals("[P3, P2, P1]", dao.executarQuery("SELECT * FROM PESSOA ORDER BY NOME DESC").toString());
        // Age 0 keeps all three rows; at two per page, page 1 holds only P3.
        IIteradorPaginas<Pessoa> paginas = dao.executarQueryDoXmlPaginada("pessoasDesdeIdade", parametros("tabela", "PESSOA", "idade", 0), 2L);
        assertEquals("[P3]", paginas.irParaPaginaConvertendoObjetos(1).toString());
        paginas.fecharIterador();
    }

    @Test
    void substituiParametrosComESemPreparedStatement() {
        // A generator built directly from the classpath file needs no database.
        GeradorSqlDoXml gerador = new GeradorSqlDoXml("/queries-teste.xml");
        ProvedorDeParametrosDoXml preparado = parametros("tabela", "PESSOA", "idade", 22);
        // tabela is written into the text while idade becomes '?'. The provider records idade as
        // position 1, type INTEGER, value 22, and turns on prepared generation.
        assertEquals("SELECT * FROM PESSOA WHERE IDADE >= ? ORDER BY IDADE", gerador.getSqlDoXml("pessoasDesdeIdade", preparado));
        assertTrue(preparado.isGerarSqlPreparado());
        ParametroPreparedStatement valor = preparado.getValoresParaUsarNoPreparedStatement().get(0);
        assertEquals(1, valor.getPosicao());
        assertEquals(EnumTiposDeCampo.INTEGER, valor.getTipo());
        assertEquals(22, valor.getValor());

        ProvedorDeParametrosDoXml semPreparar = parametros("nome", "P1");
        // This query takes nome as a quoted literal, so nothing is recorded for binding and
        // prepared generation stays off.
        assertEquals("SELECT * FROM PESSOA WHERE NOME = 'P1'", fachada.getQueryDoXml("pessoaPorNome", semPreparar));
        assertFalse(semPreparar.isGerarSqlPreparado());
        assertTrue(semPreparar.getValoresParaUsarNoPreparedStatement().isEmpty());
    }
}
