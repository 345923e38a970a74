/*
 * Holds one aggregation for a query: the chosen EnumFuncoesAgregacao, the string arguments it
 * applies to, and the name the result is returned under.
 */
package br.gov.tordetra.bdembutido.querydinamica.agregacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que encapsula todos os parâmetros que compõem uma sessão de
 * agregação de uma query
 */
public class ParametrosAgregacao
{
	private EnumFuncoesAgregacao	funcaoAgregacao;
	/**
	 * Starts as an empty list, so the getter returns a list rather than null until a setter
	 * replaces it.
	 */
	private List<String>	parametrosFuncaoAgregacao	= new ArrayList<String>();
	private String			mnemonicoDoRetornoDaFuncao;

	public EnumFuncoesAgregacao getFuncaoAgregacao()
	{
		return funcaoAgregacao;
	}

	public void setFuncaoAgregacao(EnumFuncoesAgregacao funcaoAgregacao)
	{
		this.funcaoAgregacao = funcaoAgregacao;
	}

	public List<String> getParametrosFuncaoAgregacao()
	{
		return parametrosFuncaoAgregacao;
	}

	public void setParametrosFuncaoAgregacao(List<String> parametrosFuncaoAgregacao)
	{
		// Replaces the list reference itself; later changes to the passed list show through this
		// getter.
		this.parametrosFuncaoAgregacao = parametrosFuncaoAgregacao;
	}

	public String getMnemonicoDoRetornoDaFuncao()
	{
		return mnemonicoDoRetornoDaFuncao;
	}

	public void setMnemonicoDoRetornoDaFuncao(String mnemonicoDoRetornoDaFuncao)
	{
		this.mnemonicoDoRetornoDaFuncao = mnemonicoDoRetornoDaFuncao;
	}
}
