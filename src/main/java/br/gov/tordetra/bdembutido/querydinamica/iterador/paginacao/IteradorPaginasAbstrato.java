/*
 * Holds the paging state that every subclass shares and routes all navigation through
 * irParaPagina. That method closes the previous ResultSet, clamps the page to zero or more and
 * calls the subclass's executarConsulta to fetch the page. Object and page counts use -1 to mean
 * "not yet known" and are either computed lazily from a count query or set directly. The
 * ConvertendoObjetos methods navigate the same way and then convert the page into a list, so
 * setClasseAnotadaParaConversaoObjetos must be called before them.
 */
package br.gov.tordetra.bdembutido.querydinamica.iterador.paginacao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.executorsql.IExecutorSql;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.FabricaPreparedStatement;
import br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement.IPreparedStatement;
import br.gov.tordetra.bdembutido.querydinamica.annotations.conversor.ConversorResultSetEmObjetoDoDominio;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSql;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlDoXml;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import com.google.inject.Inject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

/**
 * Classe abstrata para representar um Iterador de Paginas para
 * dividir o acesso ao banco de dados quando trabalharmos
 * com muitos registros
 */
public abstract class IteradorPaginasAbstrato<T> implements IIteradorPaginas<T> {


	/**
	 * Prepared statement utilizado para executar o select no bd
	 */
	protected IPreparedStatement preparedStatement;

	/**
	 * Base select without paging; it feeds the count query, and some subclasses fill it only when
	 * they first build their statement.
	 */
	protected String sqlSemPaginacao;

	/**
	 *  Número da página atual do ResultSetPaginado
	 */
	protected Long paginaAtual = -1L;

	/**
	 * Número total de páginas do ResultSetPaginado
	 */
	protected Long quantidadeDePaginas = -1L;

	/**
	 * Quantidade de obejtos por página do ResultSetPaginado
	 */
	protected Long quantidadeDeObjetosPorPagina ;

	/**
	 * Quantidade total de obejtos do ResultSetPaginado
	 */
	protected Long quantidadeDeObjetos = -1L;

	/*
	 * Classe do dominio para a conversão dos registros em objetos
	 */
	protected Class<T> classeAnotadaParaConversaoDeObjetos;

	/**
	 * The four injected collaborators are filled by Guice field injection, not by any constructor,
	 * so they stay null until the injector has processed the instance.
	 */
	@Inject
	protected FabricaPreparedStatement fabricaPreparedStatement;

	@Inject
	protected IExecutorSql executorSql;

	@Inject
	protected IGeradorSql geradorSql;

	@Inject
	protected IGeradorSqlDoXml geradorSqlDoXml;

	/**
	 * Last page fetched; it is closed before the next fetch and by finalize.
	 */
	protected ResultSet resultSetPaginaAtual;

	/**
	 * Only the ConvertendoObjetos methods update this list, so after plain navigation it still
	 * holds an earlier page.
	 */
	protected List<T> listaRegistrosPaginaAtual;

	@Override
	public void setQuantidadeObjetos(long qtdeObjetos){
		this.quantidadeDeObjetos = qtdeObjetos;
		// Integer division truncates: 25 objects at 10 per page gives 2.
		this.quantidadeDePaginas = qtdeObjetos / this.quantidadeDeObjetosPorPagina;
	}

	@Override
	public long getQuantidadeObjetos() throws ExcecaoBanco{

		// ira buscar a quantidade de objetos se nao foi ainda atribuida
		if ( this.quantidadeDeObjetos == -1 ){
			// The count runs over sqlSemPaginacao, so that field must already hold the base select
			// when this is first called.
			quantidadeDeObjetos = this.executorSql.executarCountDeUmSelect(sqlSemPaginacao);
		}

		return this.quantidadeDeObjetos;
	}

	protected abstract ResultSet executarConsulta() throws ExcecaoBanco;

	@Override
	public ResultSet irParaProximaPagina() throws ExcecaoBanco{

		// incrementa o contador do numero da pagina atual
		paginaAtual++;
		// Because paginaAtual starts at -1, the first call lands on page 0.
		resultSetPaginaAtual = this.irParaPagina(paginaAtual);
		return resultSetPaginaAtual;

	}

	@Override
	public long getNumeroDaPaginaAtual(){
		return this.paginaAtual;
	}

	@Override
	public long getQuantidadeDePaginas() throws ExcecaoBanco{

		// ira calcular a quantidade de paginas se nao foi ainda atribuida
		if ( this.quantidadeDePaginas == -1 ){
			this.quantidadeDePaginas = this.getQuantidadeObjetos() / this.quantidadeDeObjetosPorPagina;
		}

		return this.quantidadeDePaginas;

	}

	@Override
	public long getQuantidadePorPagina(){
		return this.quantidadeDeObjetosPorPagina;
	}

	@Override
	public ResultSet irParaPagina(long numeroPagina) throws ExcecaoBanco {

		// Closing errors are only logged, so a failed close never stops the move to the new page.
		fecharResultSet();

		// Negative requests become page 0; for example, -3 fetches page 0.
		this.paginaAtual = numeroPagina >= 0 ? numeroPagina : 0;

		resultSetPaginaAtual = executarConsulta();
		return resultSetPaginaAtual;
	}

	@Override
	public ResultSet irParaPaginaAnterior() throws ExcecaoBanco {

		// From page 0 this goes to -1, which irParaPagina turns back into 0, so the first page is
		// fetched again.
		paginaAtual--;
		resultSetPaginaAtual = this.irParaPagina(paginaAtual);
		return resultSetPaginaAtual;
	}

	@Override
	public void fecharIterador() throws ExcecaoBanco {
		// Subclasses build the statement lazily, so it may still be null here.
		if (this.preparedStatement != null) {
			this.preparedStatement.fecharPreparedStatement();
		}

	}

	@Override
	public boolean isIteradorAberto() throws ExcecaoBanco {

		try {
			// Asks the JDBC statement for its current result; this needs preparedStatement to have
			// been built.
			return this.preparedStatement.getPreparedStatementDoJDBC().getResultSet() != null;
		} catch (SQLException e) {
			throw new ExcecaoBanco(e);
		}
	}

	@Override
	public List<T> irParaPaginaAnteriorConvertendoObjetos() throws ExcecaoBanco {
		fecharResultSet();

		resultSetPaginaAtual = irParaPaginaAnterior();
		// Converts the page just fetched using the class given to
		// setClasseAnotadaParaConversaoObjetos, then keeps both the ResultSet and the list as the
		// current page.
		listaRegistrosPaginaAtual = ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(resultSetPaginaAtual, this.classeAnotadaParaConversaoDeObjetos, false);
		return listaRegistrosPaginaAtual;
	}

	private void fecharResultSet() throws ExcecaoBanco {
		try{
			if (resultSetPaginaAtual != null){
				resultSetPaginaAtual.close();
			}
		} catch (Exception e) {
			LoggerComponente.getLogger().log(Level.INFO, "Erro ao fechar ResultSet", e);
		}
	}

	@Override
	public List<T> irParaPaginaConvertendoObjetos(long numeroPagina) throws ExcecaoBanco {
		resultSetPaginaAtual = this.irParaPagina(numeroPagina);
		listaRegistrosPaginaAtual = ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(resultSetPaginaAtual, this.classeAnotadaParaConversaoDeObjetos, false);
		return listaRegistrosPaginaAtual;
	}

	@Override
	public List<T> irParaProximaPaginaConvertendoObjetos() throws ExcecaoBanco {
		resultSetPaginaAtual = this.irParaProximaPagina();
		listaRegistrosPaginaAtual = ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(resultSetPaginaAtual, this.classeAnotadaParaConversaoDeObjetos, false);
		return listaRegistrosPaginaAtual;
	}

	@Override
	public void setClasseAnotadaParaConversaoObjetos(Class classeAnotada) {
		this.classeAnotadaParaConversaoDeObjetos = classeAnotada;
	}

	@Override
	public ResultSet getResultSetPaginaAtual(){
		return this.resultSetPaginaAtual;
	}

	@Override
	public List<T> getListaRegistrosPaginaAtual(){
		return this.listaRegistrosPaginaAtual;
	}

	@Override
	protected void finalize() throws ExcecaoBanco {
		// Only the current ResultSet is closed here; the prepared statement is left to
		// fecharIterador.
		this.fecharResultSet();
	}


}
