/*
 * One query definition: its id, whether it is turned into SQL with '?' markers, and the raw text
 * with its separators still in place, which GeradorSqlDoXml splits on every call.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql.xml.query;

public class QueryXml {

	String id;
	boolean usarPreparedStatement;
	String query;
	
	public QueryXml(String id, boolean usarPreparedStatement, String query) {
		this.id = id;
		this.usarPreparedStatement = usarPreparedStatement;
		this.query = query;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isUsarPreparedStatement() {
		return usarPreparedStatement;
	}

	public void setUsarPreparedStatement(boolean usarPreparedStatement) {
		this.usarPreparedStatement = usarPreparedStatement;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
	
	
	
}
