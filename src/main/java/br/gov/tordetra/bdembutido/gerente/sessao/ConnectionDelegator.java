/*
 * Wraps a JDBC Connection and forwards every call to it unchanged, except close. close closes the
 * wrapped connection only when that connection is open and in auto-commit mode. So code that
 * closes after each statement leaves a connection inside a transaction open, and later statements
 * and the final commit or rollback reach the same connection. Statements and other objects created
 * through the forwarding methods belong to the wrapped connection, so their getConnection returns
 * that connection and not this delegator.
 */
package br.gov.tordetra.bdembutido.gerente.sessao;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Conexão que repassa cada chamada à conexão envolvida, exceto o fechamento: uma conexão
 * dentro de uma transação (sem auto commit) continua aberta até o commit ou o rollback da sessão.
 */
public class ConnectionDelegator implements Connection {

	/**
	 * The wrapped connection: every method except close reaches it directly. When close does act,
	 * it closes this connection for good.
	 */
	private Connection conexao;

	public ConnectionDelegator(Connection conexao) {
		// No null check: with a null connection, every forwarded call throws NullPointerException.
		this.conexao = conexao;
	}

	/**
	 * Fecha a conexão envolvida, a menos que ela esteja dentro de uma transação.
	 */
	@Override
	public void close() throws SQLException {
		// isClosed is checked first because JDBC drivers throw SQLException from getAutoCommit on
		// a closed connection. With auto-commit off, the call does nothing, so calling close twice
		// or mid-transaction is harmless.
		if (!conexao.isClosed() && conexao.getAutoCommit()) {
			conexao.close();
		}
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// abort skips the auto-commit rule and ends the wrapped connection even in the middle of a
		// transaction.
		conexao.abort(executor);
	}

	@Override
	public void clearWarnings() throws SQLException {
		conexao.clearWarnings();
	}

	@Override
	public void commit() throws SQLException {
		// Only forwards: the connection stays open after the commit even if an earlier close was
		// skipped. It really closes only on a close made while auto-commit is on.
		conexao.commit();
	}

	@Override
	public Array createArrayOf(String nomeTipo, Object[] elementos) throws SQLException {
		return conexao.createArrayOf(nomeTipo, elementos);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return conexao.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return conexao.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return conexao.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return conexao.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		// The Statement comes from the wrapped connection, so closing it, or calling close on its
		// getConnection, never goes through this delegator.
		return conexao.createStatement();
	}

	@Override
	public Statement createStatement(int tipoResultSet, int concorrenciaResultSet) throws SQLException {
		return conexao.createStatement(tipoResultSet, concorrenciaResultSet);
	}

	@Override
	public Statement createStatement(int tipoResultSet, int concorrenciaResultSet, int holdabilityResultSet) throws SQLException {
		return conexao.createStatement(tipoResultSet, concorrenciaResultSet, holdabilityResultSet);
	}

	@Override
	public Struct createStruct(String nomeTipo, Object[] atributos) throws SQLException {
		return conexao.createStruct(nomeTipo, atributos);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		// close relies on this same value to decide whether the transaction still holds the
		// connection.
		return conexao.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		return conexao.getCatalog();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return conexao.getClientInfo();
	}

	@Override
	public String getClientInfo(String nome) throws SQLException {
		return conexao.getClientInfo(nome);
	}

	@Override
	public int getHoldability() throws SQLException {
		return conexao.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return conexao.getMetaData();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return conexao.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return conexao.getSchema();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return conexao.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conexao.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return conexao.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// After a close skipped because of a transaction, this still returns false.
		return conexao.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return conexao.isReadOnly();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return conexao.isValid(timeout);
	}

	@Override
	public boolean isWrapperFor(Class<?> interfaceAlvo) throws SQLException {
		// The delegator does not check its own type first, so asking about ConnectionDelegator is
		// answered by the wrapped connection alone.
		return conexao.isWrapperFor(interfaceAlvo);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return conexao.nativeSQL(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return conexao.prepareCall(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int tipoResultSet, int concorrenciaResultSet) throws SQLException {
		return conexao.prepareCall(sql, tipoResultSet, concorrenciaResultSet);
	}

	@Override
	public CallableStatement prepareCall(String sql, int tipoResultSet, int concorrenciaResultSet, int holdabilityResultSet) throws SQLException {
		return conexao.prepareCall(sql, tipoResultSet, concorrenciaResultSet, holdabilityResultSet);
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conexao.prepareStatement(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] indicesColunas) throws SQLException {
		return conexao.prepareStatement(sql, indicesColunas);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] nomesColunas) throws SQLException {
		return conexao.prepareStatement(sql, nomesColunas);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int chavesGeradas) throws SQLException {
		return conexao.prepareStatement(sql, chavesGeradas);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int tipoResultSet, int concorrenciaResultSet) throws SQLException {
		return conexao.prepareStatement(sql, tipoResultSet, concorrenciaResultSet);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int tipoResultSet, int concorrenciaResultSet, int holdabilityResultSet) throws SQLException {
		return conexao.prepareStatement(sql, tipoResultSet, concorrenciaResultSet, holdabilityResultSet);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conexao.releaseSavepoint(savepoint);
	}

	@Override
	public void rollback() throws SQLException {
		// Like commit, this does not close the connection. A close skipped earlier has to be
		// repeated after auto-commit is turned back on.
		conexao.rollback();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		conexao.rollback(savepoint);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Turning auto-commit back on is what lets a later close actually close the wrapped
		// connection. Under JDBC, doing so mid-transaction commits it.
		conexao.setAutoCommit(autoCommit);
	}

	@Override
	public void setCatalog(String catalogo) throws SQLException {
		conexao.setCatalog(catalogo);
	}

	@Override
	public void setClientInfo(Properties propriedades) throws SQLClientInfoException {
		// Declared with SQLClientInfoException, as the Connection interface requires, and the
		// wrapped connection's exception passes through unchanged.
		conexao.setClientInfo(propriedades);
	}

	@Override
	public void setClientInfo(String nome, String valor) throws SQLClientInfoException {
		conexao.setClientInfo(nome, valor);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		conexao.setHoldability(holdability);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milissegundos) throws SQLException {
		// The executor and the time in milliseconds go to the wrapped connection without any check
		// here.
		conexao.setNetworkTimeout(executor, milissegundos);
	}

	@Override
	public void setReadOnly(boolean somenteLeitura) throws SQLException {
		conexao.setReadOnly(somenteLeitura);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return conexao.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String nome) throws SQLException {
		return conexao.setSavepoint(nome);
	}

	@Override
	public void setSchema(String esquema) throws SQLException {
		conexao.setSchema(esquema);
	}

	@Override
	public void setTransactionIsolation(int nivel) throws SQLException {
		conexao.setTransactionIsolation(nivel);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> mapa) throws SQLException {
		conexao.setTypeMap(mapa);
	}

	@Override
	public <T> T unwrap(Class<T> interfaceAlvo) throws SQLException {
		// Returns whatever the wrapped connection yields, never this delegator, even when the
		// requested type is Connection.
		return conexao.unwrap(interfaceAlvo);
	}
}
