package br.gov.tordetra.bdembutido.dao.generico;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.conversor.ConversorResultSetEmObjetoDoDominio;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.GetSetPorReflexao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.MetaDadosCampoAnotado;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.ParserClasseAnotada;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.FabricaProvParameObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam.ProvedorParamObjAnotado;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import com.google.inject.Inject;

import java.sql.ResultSet;
import java.util.List;

/**
 * Classe que engloba os comportamentos básicos para ações em banco de dados.
 * Deve ser instanciada a partir da {@link FabricaDao} para que se tenha acesso
 * ao DI do componente.<br/>
 * 
 * @param <T>
 */
public class DaoGenerico<T> implements IDAOGenerico<T> {

    protected IExecutorSql executorSql;

    /**
     * Field injection runs after the constructor, so gerenteSessao is still null inside any
     * constructor.
     */
    @Inject
    protected IGerenteSessao gerenteSessao;

    // classe anotada que terá o DAO.
    protected Class classeAnotada;

    @Inject
    public DaoGenerico(IExecutorSql executorSql) {
        this.executorSql = executorSql;
    }

    /**
     * Must be set before any call. Every select, delete by filter, and the id handling in
     * inserirObjeto read classeAnotada.
     */
    public void setClasseAnotada(Class classeAnotada) {
        this.classeAnotada = classeAnotada;
    }

    public Class getClasseAnotada() {
        return this.classeAnotada;
    }

    /**
     * Executa uma query select de acordo com a configuração dada.
     */
    protected List<T> executarSelectComConversaoEmObjetoDoDominio(Class classeAnotada, List<String> projecao,
                                                                  List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao,
                                                                  List<String> agrupamento, List<ParametrosOrdenacao> parametrosOrdenacao) throws ExcecaoBanco {
        // Callers of this overload always get the integrity check on the returned objects.
        return this.executarSelectComConversaoEmObjetoDoDominio(classeAnotada, projecao, filtro, agregacao, agrupamento, parametrosOrdenacao, true);
    }

    /**
     * Executa uma query select de acordo com a configuração dada.
     *
     * @param verificarIntegridade indica se a validação será feita no retorno objetos da consulta
     */
    protected List<T> executarSelectComConversaoEmObjetoDoDominio(Class classeAnotada, List<String> projecao,
                                                                  List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao,
                                                                  List<String> agrupamento, List<ParametrosOrdenacao> parametrosOrdenacao,
                                                                  boolean verificarIntegridade) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(classeAnotada, projecao, filtro, agregacao, agrupamento,
                                                                                                                                    parametrosOrdenacao);
        ResultSet resultSet = this.executorSql.executarComando(EnumTiposDeComandosCrud.SELECT, provedorParametro, false, false);

        // conversor a partir de select não tem suporte à processamento em lote, sempre será retornada uma lista.
        return (List<T>) ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(resultSet, classeAnotada, true, verificarIntegridade);
    }

    public void atualizar(T objeto) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(objeto);
        // The parameters come from the object alone; classeAnotada plays no part in an update.
        this.executorSql.executarComando(EnumTiposDeComandosCrud.UPDATE, provedorParametro, false, false);
    }

    /**
     * Insere o objeto e, se a sessão informar o último id auto incremento, atribui-o ao campo de id do objeto.
     */
    public void inserirObjeto(T objeto) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(objeto);
        this.executorSql.executarComando(EnumTiposDeComandosCrud.INSERT, provedorParametro, false, false);

        GetSetPorReflexao getSetClasseAnotada = new GetSetPorReflexao(classeAnotada);
        // The id field is taken from classeAnotada, not from the object's own class, so the two
        // must match.
        MetaDadosCampoAnotado campoId = getCampoId();
        // Read after the INSERT so it reflects this insert; -1 means no generated id was reported,
        // and the id field is then left unchanged.
        long idAutoInc = this.gerenteSessao.getSessao().getUltimoIdAutoIncremento();
        if (idAutoInc != -1) {
            // caso o banco e driver suporte retorno de id após o insert o campo será utilizado, caso contrário deve ser tratado depois.
            // o id vai no tipo do atributo: Integer para INTEGER, Long para BIGINT
            getSetClasseAnotada.setValor(campoId.getAtributo(), objeto, campoId.getTipoCampo() == EnumTiposDeCampo.INTEGER ? (Object) (int) idAutoInc : idAutoInc);
        }
    }

    /**
     * Recupera dados do campo de id
     */
    private MetaDadosCampoAnotado getCampoId() {
        // A new parser is built on every insert, so the metadata is re-read each time.
        ParserClasseAnotada parser = new ParserClasseAnotada(classeAnotada);
        return parser.getMetaDadosClasse().getMetaDadosId();
    }

    /**
     * Remove um dado determinado do banco.
     * 
     * @param objetoRemover
     * @throws ExcecaoBanco
     */
    public void removerObjeto(T objetoRemover) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(objetoRemover);
        this.executorSql.executarComando(EnumTiposDeComandosCrud.DELETE, provedorParametro, false, false);
    }

    /**
     * Seleciona todos os registors gravados para o objeto em questão do banco.
     * 
     */
    public List<T> selecionarTodosOsObjetos() throws ExcecaoBanco {
        return selecionarTodosOsObjetos(true);
    }

    /**
     * Seleciona todos os registros gravados para o objeto em questão no banco.
     *
     * @param verificarIntegridade indica se a validação será feita no retorno objetos da consulta
     */
    @Override
    public List<T> selecionarTodosOsObjetos(boolean verificarIntegridade) throws ExcecaoBanco {
        // All nulls mean no projection, filter, aggregation, grouping or ordering: every row of
        // the table.
        return executarSelectComConversaoEmObjetoDoDominio(classeAnotada, null, null, null, null, null, verificarIntegridade);
    }

    /**
     * Seleciona todos os registros gravados de forma paginada para o objeto em questão no banco.
     *
     * @param quantidadeRegistrosPorPagina quantos registros serão retornados por página
     */
    @Override
    public IIteradorPaginas<T> selecionarTodosOsObjetosPaginado(Long quantidadeRegistrosPorPagina) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(classeAnotada, null,
                                                                                                                                    null, null, null, null);
        IIteradorPaginas<T> iterador = this.executorSql.executarQueryPaginada(provedorParametro, quantidadeRegistrosPorPagina);
        // Each paginated method sets the class after the iterator is created, so pages can be
        // converted into T.
        iterador.setClasseAnotadaParaConversaoObjetos(classeAnotada);
        return iterador;
    }

    /**
     * Remove todos os registros gravados para o objeto em questão no banco.
     * 
     */
    public void removerTodosOsObjetos() throws ExcecaoBanco {
        // The cast selects the filter overload. A null filter deletes every row of the table, not
        // a single object.
        this.removerObjeto((List<ParametroFiltro>) null);
    }

    /**
     * Remove um dado determinado do banco.
     * 
     * @param filtro
     * @throws ExcecaoBanco
     */
    public void removerObjeto(List<ParametroFiltro> filtro) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(classeAnotada, null, filtro, null,
                                                                                                                                    null, null);
        this.executorSql.executarComando(EnumTiposDeComandosCrud.DELETE, provedorParametro, false, false);
    }

    /**
     * Seleciona objetos a partir de filtros.
     * 
     * @param filtro
     * @throws ExcecaoBanco
     */
    public List<T> selecionarObjetosComFiltro(List<ParametroFiltro> filtro) throws ExcecaoBanco {
        // Goes through the overload that turns the integrity check on.
        return (List<T>) executarSelectComConversaoEmObjetoDoDominio(classeAnotada, null, filtro, null, null, null);
    }

    /**
     * Seleciona objetos a partir de filtros.
     * 
     * @param quantidadeRegistrosPorPagina numero de registros por pagina
     * @param filtro
     * @throws ExcecaoBanco
     */
    public IIteradorPaginas<T> selecionarObjetosComFiltroEPaginacao(List<ParametroFiltro> filtro, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco {
        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(classeAnotada, null, filtro, null,
                                                                                                                                    null, null);
        IIteradorPaginas<T> iterador = this.executorSql.executarQueryPaginada(provedorParametro, quantidadeRegistrosPorPagina);
        iterador.setClasseAnotadaParaConversaoObjetos(classeAnotada);
        return iterador;
    }

    @Override
    public IExecutorSql getExecutorSql() {
        return this.executorSql;
    }

    /**
     * Seleciona objetos a partir de parâmetros, consulta toda a resposta de uma unica vez.
     * 
     */
    @Override
    public List<T> selecionarObjetos(List<String> projecao, List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao,
                                     List<String> agrupamento, List<ParametrosOrdenacao> parametrosOrdenacao) throws ExcecaoBanco {

        return (List<T>) executarSelectComConversaoEmObjetoDoDominio(classeAnotada, projecao, filtro, agregacao, agrupamento, parametrosOrdenacao);
    }

    /**
     * Seleciona objetos a partir de parâmetros, consulta resposta de forma paginada ({@link IIteradorPaginas}).
     * 
     */
    @Override
    public IIteradorPaginas<T> selecionarObjetosComPaginacao(Long quantidadeRegistrosPorPagina, List<String> projecao, List<ParametroFiltro> filtro,
                                                             List<ParametrosAgregacao> agregacao, List<String> agrupamento,
                                                             List<ParametrosOrdenacao> parametrosOrdenacao) throws ExcecaoBanco {

        ProvedorParamObjAnotado provedorParametro = FabricaProvParameObjAnotado.getSingleton()
                                                                               .getNovaInstanciaProvedorDeParametrosDeObjetoAnotado(classeAnotada, projecao, filtro, agregacao,
                                                                                                                                    agrupamento, parametrosOrdenacao);
        IIteradorPaginas<T> iterador = this.executorSql.executarQueryPaginada(provedorParametro, quantidadeRegistrosPorPagina);
        iterador.setClasseAnotadaParaConversaoObjetos(classeAnotada);
        return iterador;
    }

    /**
     * Método para acessar a Sessao.
     *
     * <p><b>ATENÇÃO!</b></p>
     * 
     * Utilizar apenas para processamentos pontuais, não para manter a referência.
     *
     * @return Sessao corrente
     */
    public ISessao getSessao() {
        // Asks the manager on every call, so the result is whatever session is current at that
        // moment.
        return this.gerenteSessao.getSessao();
    }

    /**
     * Método para acessar o gerente da Sessao.
     *
     * <p><b>ATENÇÃO!</b></p>
     * 
     * Utilizar SOMENTE para componentes mais internos da lib.
     * 
     * @return Gerente da Sessao.
     */
    public IGerenteSessao getGerenteSessao() {
        return this.gerenteSessao;
    }

}
