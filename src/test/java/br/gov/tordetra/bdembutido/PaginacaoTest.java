/*
 * Builds one Derby database before all tests and fills it with five Pessoa rows. It then checks
 * the page iterators that the DAO, the fachada and the XML queries return: moving forward,
 * backward and to a given zero-based page, the row and page counts, filtering with ordering, and
 * raw ResultSet pages. The last test only compares the SQL text that the Derby generator produces
 * for pages and counts. No test changes the data, so the tests do not depend on each other's
 * order.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlDerby;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.FabricaProvParameObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.ProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.EnumOrdenacaoConsulta;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/** J6 no Derby: iteradores de páginas do DAO, da fachada e das queries do XML. */
class PaginacaoTest {

    private static BDEmbutidoFachada fachada;

    @BeforeAll
    static void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(Bancos.configuracoesDerby("paginacao"));
        Bancos.criarTabelaPessoa(fachada);
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        // Row i gets name Pi and age 20+i, so the ages run from 21 to 25 in insertion order, and
        // the page contents asserted below rely on that order.
        for (int i = 1; i <= 5; i++) {
            dao.inserirObjeto(new Pessoa("P" + i, 20 + i, Sexo.MASCULINO));
        }
    }

    @Test
    void navegaPelasPaginasDoDao() throws Exception {
        // Page size 2 over five rows gives zero-based pages 0 [P1,P2], 1 [P3,P4] and 2 [P5].
        IIteradorPaginas<Pessoa> paginas = fachada.getDaoGenerico(Pessoa.class).selecionarTodosOsObjetosPaginado(2L);
        // The first move forward lands on page 0.
        assertEquals("[P1, P2]", paginas.irParaProximaPaginaConvertendoObjetos().toString());
        assertEquals("[P3, P4]", paginas.irParaProximaPaginaConvertendoObjetos().toString());
        // Going back from page 1 returns to page 0.
        assertEquals("[P1, P2]", paginas.irParaPaginaAnteriorConvertendoObjetos().toString());
        // Page 2 is the third page and holds only the fifth row.
        assertEquals("[P5]", paginas.irParaPaginaConvertendoObjetos(2).toString());
        assertEquals(2, paginas.getNumeroDaPaginaAtual());
        assertEquals(5, paginas.getQuantidadeObjetos());
        // With five rows at two per page, the value asserted is 2, the index of the last page.
        assertEquals(2, paginas.getQuantidadeDePaginas());
        assertTrue(paginas.isIteradorAberto());
        paginas.fecharIterador();

        // Age greater than 22 keeps P3, P4 and P5 (23 to 25). Descending age puts them as P5, P4,
        // P3, so the first page of two is [P5, P4].
        IIteradorPaginas<Pessoa> filtradas = fachada.getDaoGenerico(Pessoa.class).selecionarObjetosComPaginacao(2L, null,
                Arrays.asList(new ParametroFiltro("idade", 22, EnumComparadores.MAIOR)), null, null,
                Arrays.asList(new ParametrosOrdenacao("idade", EnumOrdenacaoConsulta.DESCENDENTE)));
        assertEquals("[P5, P4]", filtradas.irParaProximaPaginaConvertendoObjetos().toString());
        // The count covers every filtered row, not just the rows of the current page.
        assertEquals(3, filtradas.getQuantidadeObjetos());
        filtradas.fecharIterador();
    }

    @Test
    void navegaSemConversaoPelaFachadaEPeloXml() throws Exception {
        // The raw iterator selects only the nome column at three rows per page and hands out
        // ResultSets without conversion.
        IIteradorPaginas paginas = fachada.executarComandoPaginado(FabricaProvParameObjAnotado.getSingleton()
                .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(Pessoa.class, Arrays.asList("nome"), null, null, null, null), 3L);
        // Page 1 at size 3 starts at the fourth row, so it holds P4 and P5 and next() becomes
        // false on the third call.
        ResultSet rs = paginas.irParaPagina(1);
        assertTrue(rs.next());
        assertEquals("P4", rs.getString("NOME"));
        assertTrue(rs.next());
        assertFalse(rs.next());
        paginas.fecharIterador();

        ProvedorDeParametrosDoXml parametros = new ProvedorDeParametrosDoXml();
        parametros.adicionarParametro("tabela", "PESSOA");
        // tabela fills the table name, and idade 22 keeps ages 22 to 25, which is four rows (P2 to
        // P5).
        parametros.adicionarParametro("idade", 22);
        IIteradorPaginas<Pessoa> doXml = fachada.executarQueryDoXmlPaginado("pessoasDesdeIdade", parametros, 3L);
        assertEquals(4, doXml.getQuantidadeObjetos());
        // The iterator from the XML query needs the annotated class before any page can be
        // converted into Pessoa objects.
        doXml.setClasseAnotadaParaConversaoObjetos(Pessoa.class);
        // Four rows at three per page leave only P5 on page 1; going back returns page 0 with the
        // three younger people.
        assertEquals("[P5]", doXml.irParaPaginaConvertendoObjetos(1).toString());
        assertEquals("[P2, P3, P4]", doXml.irParaPaginaAnteriorConvertendoObjetos().toString());
        doXml.fecharIterador();
    }

    @Test
    void sqlDePaginaEDeContagem() {
        // Generator tests need no database; they only compare strings.
        GeradorSqlDerby gerador = new GeradorSqlDerby();
        // Page 2 of size 10 starts at offset 2*10=20, and the trailing ';' of the input is
        // dropped.
        assertEquals("SELECT * FROM T OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", gerador.getSqlSelecionarObjetosPaginado("SELECT * FROM T;", 2, 10));
        // The prepared form leaves both the offset and the page size as placeholders.
        assertEquals("SELECT * FROM T OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", gerador.getSqlSelecionarObjetosPaginadoPreparado("SELECT * FROM T"));
        // The select list becomes COUNT(*) and the ORDER BY clause is cut. The keywords keep their
        // case and a trailing space remains.
        assertEquals("select COUNT(*) from T where A > 1 ", gerador.getSqlCountDeUmaConsulta("select A, B from T where A > 1 order by B"));
    }
}
