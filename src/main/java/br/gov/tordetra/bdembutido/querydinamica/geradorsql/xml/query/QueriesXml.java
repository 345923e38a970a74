/*
 * Holds what ParserXml reads from the XML: the queries keyed by their id attribute, and three
 * separator strings. The parser defaults these to "$", "#" and ":" when the attributes are empty.
 * GeradorSqlDoXml wraps each one in \Q...\E before splitting query text with it.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query;

import java.util.HashMap;

public class QueriesXml {

	/**
	 * Keyed by id, so a later query element with the same id replaces an earlier one.
	 */
	HashMap<String, QueryXml> queries;
	String separadorParametro;
	String separadorPreparedStatement;
	String separadorTipoPreparedStatement;

	public HashMap<String, QueryXml> getQueries() {
		return queries;
	}

	public void setQueries(HashMap<String, QueryXml> queries) {
		this.queries = queries;
	}

	public String getSeparadorParametro() {
		return separadorParametro;
	}

	public void setSeparadorParametro(String separadorParametro) {
		this.separadorParametro = separadorParametro;
	}

	public String getSeparadorPreparedStatement() {
		return separadorPreparedStatement;
	}

	public void setSeparadorPreparedStatement(String separadorPreparedStatement) {
		this.separadorPreparedStatement = separadorPreparedStatement;
	}

	public String getSeparadorTipoPreparedStatement() {
		return separadorTipoPreparedStatement;
	}

	public void setSeparadorTipoPreparedStatement(String separadorTipoPreparedStatement) {
		this.separadorTipoPreparedStatement = separadorTipoPreparedStatement;
	}
	
	
}
