/*
 * Gives a base implementation of IProvedorDeParametros in which every list and field accessor
 * returns null and the prepared-values setter does nothing, so a subclass overrides only the parts
 * of a query it supplies. The one piece of state is the flag that asks for prepared SQL, kept by a
 * plain getter and setter.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam;

import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.util.List;

public abstract class ProvedorObjetoAnotadoAbstrato implements IProvedorDeParametros {
	
	/**
	 * Starts false and changes only through setGerarSqlPreparado; ProvedorParamObjAnotado
	 * overrides neither accessor, so it inherits this behaviour.
	 */
	private boolean gerarSqlPreparado = false;

	public List<String> getParametrosFuncaoAgrupamento() {
		return null;
	}

	public List<ParametroFiltro> getParametrosHaving() {
		return null;
	}

	public List<ParametrosOrdenacao> getParametrosOrdenacaoConsulta() {
		return null;
	}

	public List<ParametrosAgregacao> getFuncaoAgregacao() {
		return null;
	}

	public boolean isGerarSqlPreparado() {
		return gerarSqlPreparado;
	}

	public List<ParametroFiltro> getFiltros() {
		return null;
	}

	public List<ParametroColunaValorTipo> getCampos() {
		return null;
	}

	public List<ParametroPreparedStatement> getValoresParaUsarNoPreparedStatement() {
		return null;
	}

	/**
	 * The list is discarded, so getValoresParaUsarNoPreparedStatement keeps returning null after
	 * this call.
	 */
	public void setValoresParaUsarNoPreparedStatement(List<ParametroPreparedStatement> parametrosPreparedStatement) {
		// nao possui implementacao para essa classe
	}

	public ParametroColunaValorTipo getCampoHash() {
		return null;
	}

	public ParametroColunaValorTipo getCampoId() {
		return null;
	}

	public List<ParametroColunaValorTipo> getCamposUnique() {
		return null;
	}

	public void setGerarSqlPreparado(boolean gerarSqlPreparado) {
		this.gerarSqlPreparado = gerarSqlPreparado;
	}

	public List<String> getParametrosProjecao() {
		return null;
	}

}
