package br.gov.tordetra.bdembutido.dao.generico;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.gerente.sessao.ISessao;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao.IIteradorPaginas;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.List;

/**
 * Exibe o comportamento padrão para um dao.
 * 
 * @param <T> Objeto do dominio ao qual ele se destina.
 */
public interface IDAOGenerico<T> {

    /**
     * Insere um objeto do tipo da classe anotada.
     * 
     * @param objetoSerInserido
     */
    public void inserirObjeto(T objetoSerInserido) throws ExcecaoBanco;

    /**
     * Atualiza o objeto informado.
     * 
     * @param objetoAtualizar
     * @throws ExcecaoBanco
     */
    public void atualizar(T objetoAtualizar) throws ExcecaoBanco;

    /**
     * Seleciona todos os registros gravados para o objeto em questão do banco.
     * 
     * @return Conjunto de objetos
     * @throws ExcecaoBanco
     */
    public List<T> selecionarTodosOsObjetos() throws ExcecaoBanco;

    /**
     * Seleciona todos os registros gravados para o objeto em questão do banco.
     *
     * @param verificarIntegridade indica se a validação será feita no retorno objetos da consulta
     * @return Conjunto de objetos
     * @throws ExcecaoBanco
     */
    public List<T> selecionarTodosOsObjetos(boolean verificarIntegridade) throws ExcecaoBanco;

    /**
     * Seleciona todos os registros gravados de forma paginada para o objeto em questão no banco.
     *
     * @param quantidadeRegistrosPorPagina quantos registros serão retornados por página
     * @return Conjunto de objetos
     * @throws ExcecaoBanco
     */
    IIteradorPaginas<T> selecionarTodosOsObjetosPaginado(Long quantidadeRegistrosPorPagina) throws ExcecaoBanco;

    /**
     * Remove um dado determinado do banco.
     * 
     * @param objeto
     * @throws ExcecaoBanco
     */
    public void removerObjeto(T objeto) throws ExcecaoBanco;

    /**
     * Remove um dado determinado do banco.
     * 
     * @param filtro
     * @throws ExcecaoBanco
     */
    public void removerObjeto(List<ParametroFiltro> filtro) throws ExcecaoBanco;

    /**
     * Remove todos os registros gravados para o objeto em questão no banco.
     * 
     * @throws ExcecaoBanco
     */
    public void removerTodosOsObjetos() throws ExcecaoBanco;

    /**
     * Seleciona objetos a partir de filtros.
     * 
     * @param filtro
     * @throws ExcecaoBanco
     */
    public List<T> selecionarObjetosComFiltro(List<ParametroFiltro> filtro) throws ExcecaoBanco;

    /**
     * Seleciona objetos a partir de parâmetros, consulta toda a resposta de uma unica vez.
     * 
     * @param projecao
     * @param filtro
     * @param agregacao
     * @param agrupamento
     * @param parametrosOrdenacao
     * @return lista de objetos selecionados
     * @throws ExcecaoBanco
     */
    public List<T> selecionarObjetos(List<String> projecao, List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao, List<String> agrupamento,
                                     List<ParametrosOrdenacao> parametrosOrdenacao) throws ExcecaoBanco;

    /**
     * Seleciona objetos a partir de parâmetros, consulta resposta de forma paginada ({@link IIteradorPaginas}).
     * 
     * @param quantidadeRegistrosPorPagina numero de registros por pagina
     * @param projecao
     * @param filtro
     * @param agregacao
     * @param agrupamento
     * @param parametrosOrdenacao
     * @throws ExcecaoBanco
     */
    IIteradorPaginas<T> selecionarObjetosComPaginacao(Long quantidadeRegistrosPorPagina, List<String> projecao, List<ParametroFiltro> filtro,
                                                      List<ParametrosAgregacao> agregacao, List<String> agrupamento, List<ParametrosOrdenacao> parametrosOrdenacao) throws ExcecaoBanco;

    /**
     * Seleciona objetos a partir de filtros.
     * 
     * @param quantidadeRegistrosPorPagina numero de registros por pagina
     * @param filtro
     * @throws ExcecaoBanco
     */
    public IIteradorPaginas<T> selecionarObjetosComFiltroEPaginacao(List<ParametroFiltro> filtro, Long quantidadeRegistrosPorPagina) throws ExcecaoBanco;

    /**
     * Retorna o executor sql que o DAO está utilizando.
     * 
     * @return IExecutorSql, objeto que permite acesso direto à camada de query's dinâmicas.
     */
    public IExecutorSql getExecutorSql();

    /**
     * <i>Método para acessar a Sessao.</i>
     *
     * <p><b>ATENÇÃO!</b></p>
     * 
     * Utilizar apenas para processamentos pontuais, não para manter a referência.
     *
     * @return Sessao corrente
     */
    public ISessao getSessao();

    /**
     * <i>Método para acessar o gerente da Sessao.</i>
     *
     * <p><b>ATENÇÃO!</b></p>
     * 
     * Utilizar SOMENTE para componentes mais internos da lib.
     * 
     * @return Gerente da Sessao.
     */
    public IGerenteSessao getGerenteSessao();
}
