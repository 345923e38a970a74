/*
 * Test helpers that build what a library caller would supply, plus facades over freshly created
 * databases. configuracoes turns "KEY=value" lines into the input stream that ConfiguracoesConexao
 * reads. fachadaComBancoNovo starts the engine, deletes the configured database and recreates it
 * in that order. Tables are created through structural commands. Estrutura is a mutable parameter
 * provider with public fields and chainable setters. The table helpers need a facade that has
 * already been through fachadaComBancoNovo.
 */
package br.gov.tordetra.bdembutido;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosChavePrimaria;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosIndice;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosUnicidade;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ajuda dos testes: o que um chamador da biblioteca escreve (configuração de conexão, provedor de
 * parâmetros estruturais) e fachadas sobre bancos novos.
 */
public final class Bancos {

    /**
     * Private so the class is used only through its static helpers.
     */
    private Bancos() {
    }

    /** Configuração de conexão a partir de linhas "CHAVE=valor". */
    public static ConfiguracoesConexao configuracoes(String... linhas) {
        // The lines are joined with "\n" and encoded as UTF-8. For example, configuracoes("A=1",
        // "B=2") gives the bytes of "A=1\nB=2", and a call with no lines gives an empty stream.
        return ConfiguracoesConexao.getNovaInstancia(new ByteArrayInputStream(String.join("\n", linhas).getBytes(StandardCharsets.UTF_8)));
    }

    /** Configuração de um banco Derby em target/bd, com as queries de teste. */
    public static ConfiguracoesConexao configuracoesDerby(String nomeBanco) {
        // The path is relative, so the database files land under target/bd in the working
        // directory. Each test class passes its own name, which keeps the files apart.
        return configuracoes("CONFIGURACAO_NOME_BANCO=target/bd/" + nomeBanco, "CONFIGURACAO_USUARIO=APP", "CONFIGURACAO_SENHA=APP",
                "CONFIGURACAO_CAMINHO_XML_QUERIES=/queries-teste.xml");
    }

    /** Fachada pela configuração (SGBD escolhido por CONFIGURACAO_SGBD), com o SGBD ativo e o banco recriado vazio. */
    public static BDEmbutidoFachada fachadaComBancoNovo(ConfiguracoesConexao configuracoes) throws ExcecaoBanco {
        // The engine is chosen by this call, from the configuration; this helper never picks it
        // directly.
        BDEmbutidoFachada fachada = BDEmbutidoFachada.getNovaInstanciaPadrao(configuracoes);
        String nomeBanco = configuracoes.getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO);
        // The engine has to be started before apagarBanco and criarBanco can open the database.
        fachada.getGerenteBancoEmbutido().iniciarSGBDComPortaPadrao();
        // Deleting first removes anything left by a previous run, so each test class starts from
        // an empty database.
        fachada.getGerenteBancoEmbutido().apagarBanco(nomeBanco);
        // The one-argument criarBanco takes the user and password from CONFIGURACAO_USUARIO and
        // CONFIGURACAO_SENHA.
        fachada.getGerenteBancoEmbutido().criarBanco(nomeBanco);
        return fachada;
    }

    /** Cria a tabela PESSOA de {@link Pessoa}. */
    public static void criarTabelaPessoa(BDEmbutidoFachada fachada) throws ExcecaoBanco {
        // A size of 0 is passed for types whose SQL takes no size; only NOME has one, VARCHAR
        // (60).
        Estrutura pessoa = new Estrutura("PESSOA", coluna("ID", EnumTiposDeCampo.BIGINT, 0), coluna("NOME", EnumTiposDeCampo.VARCHAR, 60),
                coluna("IDADE", EnumTiposDeCampo.INTEGER, 0), coluna("CP_SEXO", EnumTiposDeCampo.INTEGER, 0),
                coluna("NASCIMENTO", EnumTiposDeCampo.DATE, 0));
        // Index 0 is ID only because of the order the columns were given above.
        pessoa.colunas.get(0).setAutoIncrement(true);
        pessoa.chavePrimaria("ID");
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, pessoa);
    }

    /** Cria a tabela TAREFA de {@link Tarefa}: os comandos estruturais não criam BOOLEAN, o SQL do chamador sim. */
    public static void criarTabelaTarefa(BDEmbutidoFachada fachada) throws ExcecaoBanco {
        Estrutura tarefa = new Estrutura("TAREFA", coluna("ID", EnumTiposDeCampo.INTEGER, 0), coluna("PRAZO", EnumTiposDeCampo.TIMESTAMP, 0)).chavePrimaria("ID");
        tarefa.colunas.get(0).setAutoIncrement(true);
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, tarefa);
        // Runs as plain SQL after the table exists, because the structural generator rejects
        // BOOLEAN columns.
        fachada.executarQuery("ALTER TABLE TAREFA ADD COLUMN CONCLUIDA BOOLEAN", false, false);
    }

    /**
     * Sets only name, type and size. Nullability and auto-increment keep the ParametrosColuna
     * defaults unless the caller changes them afterwards.
     */
    public static ParametrosColuna coluna(String nome, EnumTiposDeCampo tipo, long tamanho) {
        ParametrosColuna coluna = new ParametrosColuna();
        coluna.setNomeColuna(nome);
        coluna.setTipoDoCampo(tipo);
        coluna.setTamanho(tamanho);
        return coluna;
    }

    /** Provedor de parâmetros estruturais, como o chamador o passa a executarComandoEstrutural. */
    public static class Estrutura implements IProvedorDeParametrosEstruturais {

        /**
         * Null unless a test sets it; the Derby test sets "S" and gets S.T in the SQL.
         */
        public String schema;
        public String tabela;
        public List<ParametrosColuna> colunas;
        public ParametrosChavePrimaria chavePrimaria = new ParametrosChavePrimaria();
        /**
         * Stays null until indice is called; unicidades likewise until unico.
         */
        public List<ParametrosIndice> indices;
        public List<ParametrosUnicidade> unicidades;

        public Estrutura(String tabela, ParametrosColuna... colunas) {
            this.tabela = tabela;
            // Copied into an ArrayList so the list can grow or shrink; the column objects
            // themselves are shared with the caller.
            this.colunas = new ArrayList<ParametrosColuna>(Arrays.asList(colunas));
        }

        public Estrutura chavePrimaria(String... colunasChave) {
            // Each call replaces the key columns instead of adding to them.
            chavePrimaria.setColunasDaChavePrimaria(Arrays.asList(colunasChave));
            return this;
        }

        public Estrutura indice(String nome, String... colunasIndice) {
            ParametrosIndice indice = new ParametrosIndice();
            indice.setNomeDoIndice(nome);
            indice.setColunasDoIndice(Arrays.asList(colunasIndice));
            // Each call replaces the list with this one index. After indice("NOME", ...) and then
            // indice(null, "CPF", "NOME"), only the second index remains.
            indices = new ArrayList<ParametrosIndice>(Arrays.asList(indice));
            return this;
        }

        public Estrutura unico(String... colunasUnicas) {
            ParametrosUnicidade unicidade = new ParametrosUnicidade();
            unicidade.setColunasUnique(Arrays.asList(colunasUnicas));
            // Same rule as indice: one unique constraint, replaced on each call.
            unicidades = Arrays.asList(unicidade);
            return this;
        }

        public String getNomeSchema() { return schema; }
        public String getNomeTabela() { return tabela; }
        public List<ParametrosColuna> getParametrosColunas() { return colunas; }
        public ParametrosChavePrimaria getParametrosChavePrimaria() { return chavePrimaria; }
        public List<ParametrosIndice> getParametrosIndices() { return indices; }
        public List<ParametrosUnicidade> getParametrosUnicidade() { return unicidades; }
        /**
         * A new empty map on each call, and adicionarAtributo drops its values, so no extra
         * attributes ever reach the generator.
         */
        public Map<String, Object> getOutrosAtributos() { return new HashMap<String, Object>(); }
        public void adicionarAtributo(String nome, Object valor) { }
        public void setGerarSqlPreparado(boolean gerarSqlPreparado) { }
        /**
         * Always false, so the generator writes values into the SQL text instead of producing a
         * prepared statement.
         */
        public boolean isGerarSqlPreparado() { return false; }
        public List<ParametroPreparedStatement> getValoresParaUsarNoPreparedStatement() { return null; }
        public void setValoresParaUsarNoPreparedStatement(List<ParametroPreparedStatement> valores) { }
    }
}
