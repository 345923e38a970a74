package br.gov.tordetra.bdembutido.dao.generico;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;
import br.gov.tordetra.bdembutido.querydinamica.annotations.conversor.ConversorResultSetEmObjetoDoDominio;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.iterador.IMontadorIterador;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;

import com.google.inject.Inject;

import java.lang.reflect.ParameterizedType;
import java.sql.ResultSet;
import java.util.List;

/**
 * DAO genérico abstrato que facilita integração com execuções de queries do XML.
 * É possível recuperar objetos do dominio a partir do conversor transparente, dados {@link ResultSet}'s, e iteradores nativos.
 * Deve-se criar uma classe concreta que herde essa classe.
 * 
 * O XML deve ser atualizado em pasta de configuração correta.
 * 
 * O parâmetro genérico da classe have ser do tipo da tabela.
 */
public abstract class DaoGenericoAbstrato<T> extends DaoGenerico<T> {

    protected IMontadorIterador montadorIterador;

    @Inject
    public DaoGenericoAbstrato(IExecutorSql executorSql) {
        // Reads T from getGenericSuperclass(). This works only when the concrete class extends
        // DaoGenericoAbstrato directly with a concrete type, e.g. FooDao extends
        // DaoGenericoAbstrato<Foo> gives Foo. A raw extends fails the ParameterizedType cast. An
        // intermediate generic class yields a type variable, and the Class cast fails.
        super(executorSql);
        // a classe anotada é o parâmetro genérico dado pela subclasse
        this.classeAnotada = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Executa a query e retorna o conteúdo do banco convertido em objetos do domínio.
     * 
     * IMPORTANTE: Cada uma das linhas da lista anterior conterá os oscorrespondentes ao conteúdo da linha da tabela do banco.
     *
     * Não se recomenda utilizar a instrução "SELECT * FROM <TABELA>", pois ela pode ser frágil para futuras alterações.
     * 
     * @param identificadorQuery se ESTA query existir no XML devidamente formatado será renderizado o SQL
     * @param parametros provedor de parâmetros utilizados na query.
     */
    public List<T> executarQueryDoXml(String identificadorQuery, IProvedorDeParametrosDoXml parametros) throws ExcecaoBanco {

        // Uses the converter overload without the integrity flag, unlike the selects in
        // DaoGenerico, which pass it explicitly.
        ResultSet rs = this.executorSql.executarQueryDoXml(identificadorQuery, parametros, false, false);
        return (List<T>) ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(rs, classeAnotada, true);
    }

    /**
     * Executa a query e retorna o conteúdo do banco convertido em objetos do domínio.
     *
     * IMPORTANTE: Cada uma das linhas da lista anterior conterá os oscorrespondentes ao conteúdo da linha da tabela do banco.
     *
     * Não se recomenda utilizar a instrução "SELECT * FROM <TABELA>", pois ela pode ser frágil para futuras alterações.
     * 
     * @param identificadorQuery se ESTA query existir no XML devidamente formatado será renderizado o SQL
     * @param parametros provedor de parâmetros utilizados na query
     * @return iterador de páginas com os objetos do domínio
     */
    public IIteradorPaginas<T> executarQueryDoXmlPaginada(String identificadorQuery, IProvedorDeParametrosDoXml parametros,
                                                          Long qtdeObjetosPorPagina) throws ExcecaoBanco {
        // Without the class, the iterator has no target type for converting each page into T.
        IIteradorPaginas<T> iterador = this.executorSql.executarQueryDoXmlPaginado(identificadorQuery, parametros, qtdeObjetosPorPagina);
        iterador.setClasseAnotadaParaConversaoObjetos(classeAnotada);
        return iterador;
    }

    /**
     * Executa a query e retorna o {@link ResultSet} sem conversão em objetos do domínio.
     * 
     * Utilização em conjunto com {@link AcessorResultSet} para acessar campo a campo fica trivial e uma boa prática.
     *
     * @param identificadorQuery se ESTA query existir no XML devidamente formatado será renderizado o SQL
     * @param parametros provedor de parâmetros utilizados na query
     */
    public ResultSet executarQueryDoXmlSemConversaoEmObjetoDoDominio(String identificadorQuery,
                                                                     IProvedorDeParametrosDoXml parametros) throws ExcecaoBanco {
        // Same execution as executarQueryDoXml, but the ResultSet is returned as is, with no
        // conversion.
        return this.executorSql.executarQueryDoXml(identificadorQuery, parametros, false, false);
    }

    /**
     * Executa a query e retorna o conteúdo do banco convertido em objetos do domínio.
     * 
     * IMPORTANTE: Cada uma das linhas da lista anterior conterá os oscorrespondentes ao conteúdo da linha da tabela do banco.
     *
     * Não se recomenda utilizar a instrução "SELECT * FROM <TABELA>', pois ela pode ser frágil para futuras alterações.
     *
     * @param query query a ser submetida à consulta, deve retornar registros de um objeto do domínio
     * @see {@link #selecionarObjetos(List, List, List, List, List)}
     */
    public List<T> executarQuery(String query) throws ExcecaoBanco {

        // The text is run exactly as given. Its columns must match fields of classeAnotada for the
        // conversion to fill the objects.
        ResultSet rs = this.executorSql.executarQuery(query, false, false);
        return (List<T>) ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(rs, classeAnotada, true);
    }

    /**
     * Executa a query e retorna o conteúdo do banco convertido em objetos do domínio.
     *
     * IMPORTANTE: Cada uma das linhas da lista anterior conterá os oscorrespondentes ao conteúdo da linha da tabela do banco.
     *
     * Não se recomenda utilizar a instrução "SELECT * FROM <TABELA>'.
     *
     * @param query query a ser submetida à consulta, deve retornar registros de um objeto do domínio
     * @param quantidadeObjetosPorPagina quantos objetos serão retornados por página
     * @see {@link #selecionarObjetosComPaginacao(Long, List, List, List, List, List)}
     */
    public IIteradorPaginas<T> executarQueryPaginada(String query, Long quantidadeObjetosPorPagina) throws ExcecaoBanco {
        // Pagination is applied by the executor over the given query text; the class is set
        // afterwards, as in the other paginated methods.
        IIteradorPaginas<T> iterador = this.executorSql.executarQueryPaginada(query, quantidadeObjetosPorPagina);
        iterador.setClasseAnotadaParaConversaoObjetos(classeAnotada);
        return iterador;
    }

    /**
     * Executa a query e retorna o {@link ResultSet} sem conversão em objetos do domínio.
     *
     * Utilização em conjunto com {@link AcessorResultSet} para acessar campo a campo fica trivial e uma boa prática.
     *
     * @param query query a ser submetida à consulta, deve retornar registros de um objeto do domínio
     */
    public ResultSet executarQuerySemConversaoEmObjetoDoDominio(String query) throws ExcecaoBanco {
        return this.executorSql.executarQuery(query, false, false);
    }
}
