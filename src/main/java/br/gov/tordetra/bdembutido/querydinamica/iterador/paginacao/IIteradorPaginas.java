package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;

import java.sql.ResultSet;
import java.util.List;

/**
 * Interface para todas as implementacoes de iteradores de paginas.
 * Enquanto a interface <code>ResultSet</code> foi projetada
 * para gerenciar o acesso ao registros de um select,
 * o Iterador Paginas está para paginar registros no conjunto resultante
 * de uma query.
 */
public interface IIteradorPaginas<T> {

	/**
	 * Atribui a quantidade de objetos para evitar outro select count
	 * @param qtdeObjetos
	 */
	public void setQuantidadeObjetos(long qtdeObjetos);

	/**
	 * Retorna a quantidade de objetos, executando um select count se ela ainda nao foi atribuida
	 * @return long
	 * @throws ExcecaoBanco
	 */
	public long getQuantidadeObjetos() throws ExcecaoBanco;

	/**
	 * Retorna a quantidade de objetos que serão mostradas por pagina
	 * @return long
	 */
	public long getQuantidadePorPagina();

	/**
	 * Retorna a quantidade total de paginas referente ao Select
	 * @return long
	 * @throws ExcecaoBanco
	 */
	public long getQuantidadeDePaginas() throws ExcecaoBanco;

	/**
	 * Retorna o numero da pagina ativa no Iterador
	 * @return long
	 */
	public long getNumeroDaPaginaAtual();

	/**
	 * Avança para a proxima pagina no conjunto resultante da query.
	 * @return ResultSet
	 * @throws ExcecaoBanco
	 */
	public ResultSet irParaProximaPagina() throws ExcecaoBanco;

	/**
	 * Retorna para a pagina anterior no conjunto resultante da query.
	 * @return ResultSet
	 * @throws ExcecaoBanco
	 */
	public ResultSet irParaPaginaAnterior() throws ExcecaoBanco;

 	/**
	 * Seleciona uma pagina específica referente a query
	 * @param numeroPagina
	 * @return ResultSet
	 * @throws ExcecaoBanco
	 */
	public ResultSet irParaPagina(long numeroPagina) throws ExcecaoBanco;

	/**
	 * Metodo responsavel por fechar o IteradorPaginas
	 * e o prepared statement utilizado por ele, quando houver.
	 * @throws ExcecaoBanco
	 */
	public void fecharIterador() throws ExcecaoBanco;

	/**
	 * Diz se o iterador ainda esta aberto ou nao.
	 * Ou seja, se o prepared statement ainda possui um result set.
	 *
	 * @return <code>True</code>, caso o resultset nao seja
	 * nulo. Caso contrario, retorna <code>false</code>.
	 *
	 * @throws ExcecaoBanco
	 */
	public boolean isIteradorAberto() throws ExcecaoBanco;

	/**
	 * Atribui a classe anotada utilizada para converter
	 * os registros do select feito em objetos.
	 */
	public void setClasseAnotadaParaConversaoObjetos(Class classeAnotada);

	/**
	 * Retorna para a pagina anterior no conjunto resultante da query.
	 * Diferente do metódo irParaPaginaAnterior() esse já converte o resultado obtido em objetos
	 * @return List
	 * @throws ExcecaoBanco
	 */
	public List<T> irParaPaginaAnteriorConvertendoObjetos() throws ExcecaoBanco ;

	/**
	 * Seleciona uma pagina específica referente a query
	 * Diferente do metódo irParaPagina(long numeroPagina) esse já converte o resultado obtido em objetos
	 * @param numeroPagina
	 * @return List
	 * @throws ExcecaoBanco
	 */
	public List<T> irParaPaginaConvertendoObjetos(long numeroPagina) throws ExcecaoBanco;

	/**
	 * Avança para a proxima pagina no conjunto resultante da query.
	 * Diferente do metódo irParaProximaPagina() esse já converte o resultado obtido em objetos
	 * @return List
	 * @throws ExcecaoBanco
	 */
	public List<T> irParaProximaPaginaConvertendoObjetos() throws ExcecaoBanco;

		/**
		 * Returns the ResultSet from the latest page move without running a new query. In the
		 * shown implementations it is null before the first move, and the next move closes it.
		 */
		public ResultSet getResultSetPaginaAtual();

	/**
	 * Holds only what the latest ...ConvertendoObjetos call produced. The plain ResultSet moves
	 * never refresh it, so after one of them it can describe an earlier page.
	 */
	public List<T> getListaRegistrosPaginaAtual();

}
