/*
 * Holds tests shared by every SGBD: each subclass supplies connection settings and the data source
 * manager class its configuration should yield. Before each test a new database gets PESSOA and
 * five people, and after it the session is closed and the server stopped. The tests cover
 * structural commands, DAO CRUD with filters and grouping, paging, XML queries, bulk insertion
 * from a file and connection counting in the data source manager.
 */
package br.gov.tordetra.bdembutido;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.tordetra.bdembutido.Bancos.Estrutura;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.EnumFuncoesAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.ProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.EnumOrdenacaoConsulta;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teste.br.gov.serpro.bdembutido.querydinamica.annotations.parser.Sexo;

/**
 * J3, J4, J6, J7 e J10 num SGBD escolhido por CONFIGURACAO_SGBD, e o gerente de data source que a sua
 * configuração usa; cada subclasse dá a conexão e testa o J2 do seu SGBD.
 */
abstract class JobsPorSgbd {

    /**
     * Rebuilt before every test, so tests share no rows; protected so subclass tests use the same
     * facade.
     */
    protected BDEmbutidoFachada fachada;

    protected abstract ConfiguracoesConexao configuracoes();

    protected abstract Class<? extends IGerenteDataSource> classeGerenteDataSource();

    @BeforeEach
    void criarBanco() throws ExcecaoBanco {
        fachada = Bancos.fachadaComBancoNovo(configuracoes());
        Bancos.criarTabelaPessoa(fachada);
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        // Creates P1 to P5 aged 21 to 25, with even i FEMININO, so P2 and P4 are female and P1, P3
        // and P5 male. On the fresh table they take ids 1 to 5.
        for (int i = 1; i <= 5; i++) {
            dao.inserirObjeto(new Pessoa("P" + i, 20 + i, i % 2 == 0 ? Sexo.FEMININO : Sexo.MASCULINO));
        }
    }

    @AfterEach
    void encerrar() throws ExcecaoBanco {
        // The session is closed before the server it uses is stopped.
        fachada.fecharSessao();
        fachada.getGerenteBancoEmbutido().encerrarSGBD();
    }

    /**
     * Renders each column as NAME TYPE, with the size only for VARCHAR and then NOT NULL when set.
     */
    private static String descrever(List<ParametrosColuna> colunas) {
        List<String> descricoes = new ArrayList<String>();
        for (ParametrosColuna coluna : colunas) {
            String tamanho = coluna.getTipoDoCampo() == EnumTiposDeCampo.VARCHAR ? " " + coluna.getTamanho() : "";
            descricoes.add(coluna.getNomeColuna().toUpperCase() + " " + coluna.getTipoDoCampo() + tamanho + (coluna.isNotNull() ? " NOT NULL" : ""));
        }
        return descricoes.toString();
    }

    @Test
    void comandosEstruturais() throws Exception {
        ParametrosColuna nome = Bancos.coluna("NOME", EnumTiposDeCampo.VARCHAR, 10);
        // Makes ID the primary key, NOME unique and indexed, so the second insert with the same
        // name violates the unique constraint.
        Estrutura cliente = new Estrutura("CLIENTE", Bancos.coluna("ID", EnumTiposDeCampo.INTEGER, 0), nome).chavePrimaria("ID").unico("NOME").indice("NOME", "NOME");
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, cliente);
        fachada.executarQuery("INSERT INTO CLIENTE (ID, NOME) VALUES (1, 'Ana')", false, false);
        assertThrows(ExcecaoBanco.class, () -> fachada.executarQuery("INSERT INTO CLIENTE (ID, NOME) VALUES (2, 'Ana')", false, false));

        Estrutura cidade = new Estrutura("CLIENTE", Bancos.coluna("CIDADE", EnumTiposDeCampo.VARCHAR, 20));
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.INCLUIR_COLUNAS, cidade);
        // The NOME column object is changed in place and sent with ALTERAR_COLUNAS, widening it to
        // 30 and making it NOT NULL, while ID is NOT NULL through the primary key.
        nome.setTamanho(30);
        nome.setNotNull(true);
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.ALTERAR_COLUNAS, new Estrutura("CLIENTE", nome));
        assertEquals("[ID INTEGER NOT NULL, NOME VARCHAR 30 NOT NULL, CIDADE VARCHAR 20]", descrever(fachada.getGerenteBancoEmbutido().getColunas("CLIENTE")));
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_COLUNAS, cidade);
        assertEquals(2, fachada.getGerenteBancoEmbutido().getColunas("CLIENTE").size());
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.REMOVER_TABELA, cliente);
        assertEquals(Arrays.asList("PESSOA"), fachada.getGerenteBancoEmbutido().getTabelas());
    }

    @Test
    void crudDoDao() throws Exception {
        IDAOGenerico<Pessoa> dao = fachada.getDaoGenerico(Pessoa.class);
        Pessoa ana = new Pessoa("Ana", 30, Sexo.FEMININO);
        dao.inserirObjeto(ana);
        // Ids 1 to 5 are taken by the setup, so this sixth insert gets 6.
        assertEquals(6L, ana.getId());
        ana.setIdade(31);
        dao.atualizar(ana);
        // The lower-case pattern an% matches the name Ana, so LIKE here ignores case.
        assertEquals(31, dao.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("nome", "an%", EnumComparadores.LIKE))).get(0).getIdade());
        // Bounds 22 and 24 are inclusive, giving P2, P3 and P4, while the updated age 31 falls
        // outside.
        assertEquals("[P2, P3, P4]", dao.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("idade", Arrays.asList(22, 24), EnumComparadores.ENTRE))).toString());
        // um texto com barra invertida volta como foi gravado
        dao.inserirObjeto(new Pessoa("C:\\novo", 40, Sexo.MASCULINO));
        // The Java literal C:\\novo is the text C:\novo with a single backslash.
        assertEquals("C:\\novo", dao.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("nome", "C:\\novo", EnumComparadores.IGUAL))).get(0).getNome());
        // o id gerado vai no tipo do atributo, aqui Integer; um Boolean é gravado e filtrado; ENTRE num TIMESTAMP guarda a hora
        Bancos.criarTabelaTarefa(fachada);
        IDAOGenerico<Tarefa> tarefas = fachada.getDaoGenerico(Tarefa.class);
        Tarefa feita = new Tarefa(true);
        feita.setPrazo(new Date());
        tarefas.inserirObjeto(feita);
        tarefas.inserirObjeto(new Tarefa(false));
        assertEquals(Integer.valueOf(1), feita.getId());
        assertEquals(feita.getId(), tarefas.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("concluida", true, EnumComparadores.IGUAL))).get(0).getId());
        // A window of 60000 ms on each side of the deadline matches the row only if the stored
        // value kept its time of day, not just its date.
        List<Date> umMinutoEmVolta = Arrays.asList(new Date(feita.getPrazo().getTime() - 60000), new Date(feita.getPrazo().getTime() + 60000));
        assertEquals(feita.getId(), tarefas.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("prazo", umMinutoEmVolta, EnumComparadores.ENTRE))).get(0).getId());
        ParametrosAgregacao soma = new ParametrosAgregacao();
        soma.setFuncaoAgregacao(EnumFuncoesAgregacao.SUM);
        soma.setParametrosFuncaoAgregacao(new ArrayList<String>(Arrays.asList("idade")));
        soma.setMnemonicoDoRetornoDaFuncao("IDADE");
        // Descending order on sexo puts FEMININO first, and its sum is P2 22 + P4 24 + the updated
        // 31 = 77.
        List<Pessoa> porSexo = dao.selecionarObjetos(Arrays.asList("sexo"), null, Arrays.asList(soma), Arrays.asList("sexo"),
                Arrays.asList(new ParametrosOrdenacao("sexo", EnumOrdenacaoConsulta.DESCENDENTE)));
        assertEquals(Sexo.FEMININO, porSexo.get(0).getSexo());
        assertEquals(22 + 24 + 31, porSexo.get(0).getIdade().intValue());
        dao.removerObjeto(ana);
        // Removing the MASCULINO rows deletes P1, P3, P5 and the backslash row, which leaves P2
        // and P4.
        dao.removerObjeto(Arrays.asList(new ParametroFiltro("sexo", Sexo.MASCULINO, EnumComparadores.IGUAL)));
        assertEquals("[P2, P4]", dao.selecionarTodosOsObjetos().toString());
    }

    @Test
    void paginasEQueriesDoXml() throws Exception {
        // Pages hold 2 of the 5 rows and are numbered from 0, so page 1 is P3, P4 and the next
        // page is P5. Pages can be visited in any order, and getQuantidadeObjetos counts every
        // row, not one page.
        IIteradorPaginas<Pessoa> paginas = fachada.getDaoGenerico(Pessoa.class).selecionarTodosOsObjetosPaginado(2L);
        assertEquals("[P3, P4]", paginas.irParaPaginaConvertendoObjetos(1).toString());
        assertEquals("[P5]", paginas.irParaProximaPaginaConvertendoObjetos().toString());
        assertEquals("[P1, P2]", paginas.irParaPaginaConvertendoObjetos(0).toString());
        assertEquals(5, paginas.getQuantidadeObjetos());
        paginas.fecharIterador();

        // The named query takes the table and a minimum age; with 23 it returns P3, P4 and P5.
        ProvedorDeParametrosDoXml parametros = new ProvedorDeParametrosDoXml();
        parametros.adicionarParametro("tabela", "PESSOA");
        parametros.adicionarParametro("idade", 23);
        assertEquals("[P3, P4, P5]", fachada.getDaoGenericoQueHerdaDeDaoAbstrato(PessoaDao.class).executarQueryDoXml("pessoasDesdeIdade", parametros).toString());
        IIteradorPaginas<Pessoa> doXml = fachada.executarQueryDoXmlPaginado("pessoasDesdeIdade", parametros, 2L);
        // A query from the XML is not tied to a class, so the class must be set before pages are
        // converted; three rows in pages of 2 leave only P5 on page 1.
        doXml.setClasseAnotadaParaConversaoObjetos(Pessoa.class);
        assertEquals("[P5]", doXml.irParaPaginaConvertendoObjetos(1).toString());
        assertEquals(3, doXml.getQuantidadeObjetos());
        doXml.fecharIterador();
    }

    @Test
    void insercaoEmLote() throws Exception {
        // DECIMAL with size 10 and scale 2 stores 1.50 and returns it with both decimal places.
        ParametrosColuna valor = Bancos.coluna("VALOR", EnumTiposDeCampo.DECIMAL, 10);
        valor.setEscala(2);
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA,
                new Estrutura("LOTE", Bancos.coluna("CODIGO", EnumTiposDeCampo.INTEGER, 0), Bancos.coluna("NOME", EnumTiposDeCampo.VARCHAR, 20), valor));
        Path arquivo = Paths.get("target", "lote.txt").toAbsolutePath();
        // The null marker comes from the facade, so the file uses whatever this SGBD's bulk loader
        // reads as null; fields are split by |.
        String nulo = fachada.getNullInsercaoEmLote();
        Files.write(arquivo, ("1|Ana|1.50\n2|" + nulo + "|" + nulo + "\n").getBytes(StandardCharsets.UTF_8));
        fachada.executarInsercaoEmLote("LOTE", arquivo.toString());
        ResultSet rs = fachada.executarQuery("SELECT CODIGO, NOME, VALOR FROM LOTE ORDER BY CODIGO", false, false);
        assertTrue(rs.next());
        assertEquals("Ana 1.50", rs.getString("NOME") + " " + rs.getBigDecimal("VALOR"));
        assertTrue(rs.next());
        assertNull(rs.getString("NOME"));
        assertNull(rs.getBigDecimal("VALOR"));
        rs.getStatement().getConnection().close();
    }

    @Test
    void gerenteDeDataSourceDaConfiguracao() throws Exception {
        IGerenteDataSource gerente = fachada.getSessao().getGerenteDataSource();
        assertEquals(classeGerenteDataSource(), gerente.getClass());
        // The count is taken relative to the current value because the session may already hold
        // connections: opening one adds 1 and closing it gives it back.
        int ativas = gerente.getNumActive();
        Connection conexao = gerente.getDataSource().getConnection();
        assertEquals(ativas + 1, gerente.getNumActive());
        conexao.close();
        assertEquals(ativas, gerente.getNumActive());
        gerente.fechar();
        // After fechar the active count is 0, yet the DAO still answers afterwards.
        assertEquals(0, gerente.getNumActive());
        assertNotNull(fachada.getDaoGenerico(Pessoa.class).selecionarTodosOsObjetos());
    }
}
