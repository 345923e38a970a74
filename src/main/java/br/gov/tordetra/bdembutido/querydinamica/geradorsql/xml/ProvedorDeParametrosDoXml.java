/*
 * Holds named parameter values for a query read from XML, plus state the SQL generator writes
 * back. GeradorSqlDoXml sets the prepared-statement flag before building SQL and stores the
 * positional parameter list afterward, so both getters reflect only the latest generation.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml;

import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;
import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvedorDeParametrosDoXml implements IProvedorDeParametrosDoXml {

	private Map<String, Object> mapIdParametro_ValorParametro = new HashMap<String, Object>();
	/**
	 * Stays null until a generation stores a list; when the flag is off the generator still stores
	 * an empty list.
	 */
	private List<ParametroPreparedStatement> parametrosPreparedStatement;
	private boolean gerarSqlPreparado;

	/**
	 * A repeated identifier replaces the earlier value.
	 */
	public void adicionarParametro(String identificador, Object valor) {
		mapIdParametro_ValorParametro.put(identificador, valor);
	}

	@Override
	public Object getValorParametro(String identificador) {
		// An unknown identifier returns null, which the generator writes into the SQL as the text
		// "null".
		return mapIdParametro_ValorParametro.get(identificador);
	}

	@Override
	public List<String> getIdParametros() {
		// Returns a new list, so changing it leaves the map untouched; HashMap gives the
		// identifiers no set order.
		return new ArrayList<String>(mapIdParametro_ValorParametro.keySet());
	}		
	
	@Override
	public List<ParametroPreparedStatement> getValoresParaUsarNoPreparedStatement() {
		return parametrosPreparedStatement;
	}

	@Override
	public void setValoresParaUsarNoPreparedStatement(List<ParametroPreparedStatement> parametrosPreparedStatement) {
		this.parametrosPreparedStatement = parametrosPreparedStatement;
	}

	@Override
	public boolean isGerarSqlPreparado() {
		return gerarSqlPreparado;
	}

	@Override
	public void setGerarSqlPreparado(boolean gerarSqlPreparado) {
		this.gerarSqlPreparado = gerarSqlPreparado;
	}
}
