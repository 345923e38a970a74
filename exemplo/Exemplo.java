/*
 * Runs the library end to end against an embedded database, configured from a properties file read
 * relative to the working directory. First the DBMS is started and the database at
 * target/exemplo/bd is dropped and recreated. The PRODUTO table is then built from the column
 * description in TabelaProduto. Next a generic DAO bound to the annotated Produto class inserts,
 * filters, updates and removes rows. Finally a named XML query runs and its rows are printed. Each
 * step needs the ones before it: the DBMS must be up before the database exists, and the table
 * must exist before the DAO touches it.
 */
import br.gov.tordetra.bdembutido.dao.generico.IDAOGenerico;
import br.gov.tordetra.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.tordetra.bdembutido.gerente.IGerenteBancoEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Tabela;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosChavePrimaria;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosIndice;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosUnicidade;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.ProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Exemplo de uso do bdembutido no Derby, como um programa chamador o faria. Rode da raiz do projeto
 * (veja o README).
 */
public class Exemplo {

    @Tabela(nome = "PRODUTO")
    public static class Produto {
        @Id(auto_increment = true)
        @Campo(nome = "ID")
        private Long id;
        @Campo(nome = "NOME")
        private String nome;
        @Campo(nome = "PRECO")
        private Integer preco;

        public Produto() {
        }

        /**
         * Leaves id null so the value comes from the ID column, which TabelaProduto declares
         * auto-increment.
         */
        Produto(String nome, Integer preco) {
            this.nome = nome;
            this.preco = preco;
        }

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        public Integer getPreco() { return preco; }
        public void setPreco(Integer preco) { this.preco = preco; }

        @Override
        public String toString() {
            // Concatenation prints an unset field as null, so a product built here with no id
            // prints as "null caneta 3".
            return id + " " + nome + " " + preco;
        }
    }

    /** A tabela PRODUTO, para executarComandoEstrutural. */
    static class TabelaProduto implements IProvedorDeParametrosEstruturais {
        public String getNomeSchema() { return null; }
        public String getNomeTabela() { return "PRODUTO"; }
        public List<ParametrosColuna> getParametrosColunas() {
            // Sizes matter only for VARCHAR, so NOME is VARCHAR(40) and the numeric columns pass
            // 0; only ID is auto-increment, matching @Id on Produto.
            return Arrays.asList(coluna("ID", EnumTiposDeCampo.BIGINT, 0, true), coluna("NOME", EnumTiposDeCampo.VARCHAR, 40, false),
                    coluna("PRECO", EnumTiposDeCampo.INTEGER, 0, false));
        }
        /**
         * Single-column primary key on ID.
         */
        public ParametrosChavePrimaria getParametrosChavePrimaria() {
            ParametrosChavePrimaria chave = new ParametrosChavePrimaria();
            chave.setColunasDaChavePrimaria(Arrays.asList("ID"));
            return chave;
        }
        /**
         * Null here and in the next two getters means no index, no unique constraint and no extra
         * attributes are given for the table.
         */
        public List<ParametrosIndice> getParametrosIndices() { return null; }
        public List<ParametrosUnicidade> getParametrosUnicidade() { return null; }
        public Map<String, Object> getOutrosAtributos() { return null; }
        public void adicionarAtributo(String nome, Object valor) { }
        /**
         * The setter ignores its argument and isGerarSqlPreparado returns false, so the statement
         * for this table is built without prepared-statement values.
         */
        public void setGerarSqlPreparado(boolean gerarSqlPreparado) { }
        public boolean isGerarSqlPreparado() { return false; }
        public List<ParametroPreparedStatement> getValoresParaUsarNoPreparedStatement() { return null; }
        public void setValoresParaUsarNoPreparedStatement(List<ParametroPreparedStatement> valores) { }

        private static ParametrosColuna coluna(String nome, EnumTiposDeCampo tipo, long tamanho, boolean autoIncremento) {
            ParametrosColuna coluna = new ParametrosColuna();
            coluna.setNomeColuna(nome);
            coluna.setTipoDoCampo(tipo);
            coluna.setTamanho(tamanho);
            coluna.setAutoIncrement(autoIncremento);
            return coluna;
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        BDEmbutidoFachada fachada = BDEmbutidoFachada.getInstanciaPadraoSingleton(new FileInputStream("exemplo/conexao.properties"));
        IGerenteBancoEmbutido gerente = fachada.getGerenteBancoEmbutido();
        // The DBMS must be started before the database is dropped, created or queried.
        gerente.iniciarSGBDComPortaPadrao();
        System.out.println("SGBD ativo: " + gerente.isSGBDAtivo());
        // Dropping before creating gives each run an empty database, so the inserts below never
        // meet rows from an earlier run.
        gerente.apagarBanco("target/exemplo/bd");
        gerente.criarBanco("target/exemplo/bd");
        fachada.executarComandoEstrutural(EnumTiposDeComandosEstruturais.CRIAR_TABELA, new TabelaProduto());
        System.out.println("Tabelas: " + gerente.getTabelas());

        IDAOGenerico<Produto> dao = fachada.getDaoGenerico(Produto.class);
        for (Produto produto : Arrays.asList(new Produto("caneta", 3), new Produto("caderno", 12), new Produto("mochila", 90))) {
            dao.inserirObjeto(produto);
            System.out.println("Inserido: " + produto);
        }
        // With prices 3, 12 and 90, the filter on preco greater than 5 returns caderno and
        // mochila.
        System.out.println("Preço maior que 5: " + dao.selecionarObjetosComFiltro(
                Arrays.asList(new ParametroFiltro("preco", 5, EnumComparadores.MAIOR))));
        // get(0) needs at least one match, and the inserts above give exactly one caderno.
        Produto caderno = dao.selecionarObjetosComFiltro(Arrays.asList(new ParametroFiltro("nome", "caderno", EnumComparadores.IGUAL))).get(0);
        caderno.setPreco(15);
        // The object read back from the database is the one changed and saved, so the next listing
        // shows caderno at 15.
        dao.atualizar(caderno);
        System.out.println("Depois de atualizar o caderno: " + dao.selecionarTodosOsObjetos());
        // After removal the listing holds only caneta and mochila.
        dao.removerObjeto(caderno);
        System.out.println("Depois de remover o caderno: " + dao.selecionarTodosOsObjetos());

        ProvedorDeParametrosDoXml parametros = new ProvedorDeParametrosDoXml();
        parametros.adicionarParametro("preco", 50);
        System.out.println("Query do XML: " + fachada.getQueryDoXml("produtosAte", parametros));
        ResultSet rs = fachada.executarQueryDoXml("produtosAte", parametros, false, false);
        while (rs.next()) {
            System.out.println("  " + rs.getLong("ID") + " " + rs.getString("NOME") + " " + rs.getInt("PRECO"));
        }
        // The result set keeps its connection open, so it is closed through the statement before
        // the DBMS is shut down.
        rs.getStatement().getConnection().close();

        gerente.encerrarSGBD();
        // Reports the state after encerrarSGBD has cleared it.
        System.out.println("SGBD ativo: " + gerente.isSGBDAtivo());
    }
}
