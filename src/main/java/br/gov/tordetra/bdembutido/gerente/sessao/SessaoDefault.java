/*
 * Implements a session over a data source, where a non-null transaction connection is the only
 * marker of an open transaction. getConexao returns that connection while a transaction is open,
 * and otherwise a fresh wrapped connection from the data source. abrirTransacao stores a
 * connection with auto-commit off; commitTransacao and rollBackTransacao restore auto-commit,
 * close it and clear the field. executarSql chooses the statement type and fetch size, runs plain
 * or prepared SQL, and records the last generated key. encerrarSessao rolls back any transaction
 * still open.
 */
package br.gov.tordetra.bdembutido.gerente.sessao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao;
import br.gov.tordetra.bdembutido.gerente.datasource.IGerenteDataSource;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosBase;
import br.gov.tordetra.comum.bd.util.BdUtil;
import br.gov.tordetra.comum.infra.log.LoggerComponente;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class SessaoDefault implements ISessao {
	private static final String ERRO_FECHAR_CONEXAO = "Erro ao fechar conexão.";
	private IGerenteDataSource gerenteDataSource;
	private ConfiguracoesConexao configuracoesConexao;
	/**
	 * This is null outside a transaction, and temTransacaoAberta and getConexao depend on that, so
	 * it must be cleared whenever the connection is closed.
	 */
	private ConnectionDelegator conexaoComTransacao = null;
	/**
	 * Key from the last executed statement, or -1 when that statement produced none; it is 0
	 * before any statement runs.
	 */
	private long ultimoIdAutoIncremento;
	
	@Inject
	public SessaoDefault(IGerenteDataSource gerenteDataSource, @Named("ConfiguracoesConexao")ConfiguracoesConexao configuracoesConexao) {
		this.gerenteDataSource = gerenteDataSource;
		this.configuracoesConexao = configuracoesConexao;
	}

	@Override
	public void abrirTransacao() throws ExcecaoBanco {
		// Refuses to replace a live transaction connection, which would leave it open and
		// uncommitted.
		if (temTransacaoAberta()) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_JA_ABERTA);
		}
		try {
			// No transaction is open at this point, so getConexao returns a new connection, which
			// becomes the transaction connection.
			conexaoComTransacao = this.getConexao();
			conexaoComTransacao.setAutoCommit(false);
		} catch (SQLException e) {
            // On failure the half-opened connection is closed and the field cleared, so the
            // session stays without a transaction and a later abrirTransacao can try again.
            try {
				fechaConexao();
			} catch (SQLException e1) {
				LoggerComponente.getLogger().log(Level.INFO, ERRO_FECHAR_CONEXAO, e1);
			}
			conexaoComTransacao = null;
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_ABRINDO, e);
        }
	}

	@Override
	public void commitTransacao() throws ExcecaoBanco {
		if (!temTransacaoAberta()) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_NAO_ABERTA);
		}
		try {
			conexaoComTransacao.commit();
			conexaoComTransacao.setAutoCommit(true);
			conexaoComTransacao.close();
			conexaoComTransacao = null;
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_COMITANDO, e);
		}finally {
			// This also runs after a failed commit, closing the connection and clearing the field,
			// so the transaction ends even when commit throws. After a successful commit the field
			// is already null and nothing happens.
			try {
				fechaConexao();
			} catch (SQLException e) {
				LoggerComponente.getLogger().log(Level.INFO, ERRO_FECHAR_CONEXAO, e);
			}
		}
	}
	
	private void fechaConexao() throws SQLException {
		// The null check makes this a no-op when there is no transaction connection.
		if (conexaoComTransacao != null && !conexaoComTransacao.isClosed()) {
			conexaoComTransacao.close();
			conexaoComTransacao = null;
		}
    }

	@Override
	public void encerrarSessao() throws ExcecaoBanco {
		// Without an open transaction no connection is held, so ending the session does nothing.
		if (temTransacaoAberta()) {
			rollBackTransacao();
		}
	}

	@Override
	public ResultSet executarSql(String sqlExecutar, boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {
		return executarSql(sqlExecutar, null, resultSetComScroll, resultSetAtualizavel);
	}
	
	@Override
	public ResultSet executarSql(String sqlExecutar, IProvedorDeParametrosBase provedorParametrosBase,
			boolean resultSetComScroll, boolean resultSetAtualizavel) throws ExcecaoBanco {

		int tipoResultSet = resultSetComScroll ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
		int tipoConcorrenciaResultSet = resultSetAtualizavel ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY;
		ResultSet rs = null;
		// The fetch size is read from the connection settings as text, so "100" becomes 100. When
		// it is unset it stays null and the driver's default is kept.
		Integer fetchSize = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_FETCH_SIZE) == null ? null :
			Integer.parseInt(configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_FETCH_SIZE ));
		if (this.temTransacaoAberta())
			fetchSize = 0; // em transação o fetchSize deve ser zero.
		ConnectionDelegator conexao = this.getConexao();

		try {
			// Parameters are bound only when the provider asks for prepared SQL. A null provider,
			// as passed by the three-argument overload, runs the text as it is.
			if (provedorParametrosBase != null && provedorParametrosBase.isGerarSqlPreparado()) {
				rs = executarSqlPreparado(sqlExecutar, conexao, tipoResultSet, tipoConcorrenciaResultSet, provedorParametrosBase, fetchSize);
			} else {
				rs = executarSqlNaoPreparado(sqlExecutar, conexao, tipoResultSet, tipoConcorrenciaResultSet, fetchSize);
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
		}
		finally {
			try {
				// The connection is closed here only outside a transaction and only when no result
				// set came back, as after a failure or an update. When a result set is returned,
				// its connection is left open so the result can still be read.
				if(!temTransacaoAberta() && rs == null && conexao != null && !conexao.isClosed()){
					conexao.close();
				}
			} catch (SQLException e) {
				LoggerComponente.getLogger().log(Level.INFO, ERRO_FECHAR_CONEXAO, e);
			}
		}
		return rs;
	}
	
	private ResultSet executarSqlNaoPreparado(String sqlExecutar,ConnectionDelegator conexao, int tipoResultSet, int tipoConcorrenciaResultSet,	Integer fetchSize)
			throws SQLException {
		Statement st = conexao.createStatement(tipoResultSet, tipoConcorrenciaResultSet);
		if (fetchSize != null) {
		    st.setFetchSize(fetchSize);
		}

		// Generated keys are always requested so setValorAutoIncrement can read one; a statement
		// that generates none leaves -1.
		st.execute(sqlExecutar, Statement.RETURN_GENERATED_KEYS);
		setValorAutoIncrement(st);
		return st.getResultSet();
	}

	private ResultSet executarSqlPreparado(String sqlExecutar, ConnectionDelegator conexao, int tipoResultSet,
			int tipoConcorrenciaResultSet, IProvedorDeParametrosBase provedorParametrosBase, Integer fetchSize)
			throws SQLException, ExcecaoBanco {

		PreparedStatement ps = null;
		// Any SQL that contains INSERT anywhere, in any letter case, takes the insert path.
		boolean isInsert = sqlExecutar.toUpperCase().contains("INSERT");

		if (!isInsert) {
			ps = conexao.prepareStatement(sqlExecutar, tipoResultSet, tipoConcorrenciaResultSet);
		} else {
			// This generated-keys form uses the driver's default result set type and concurrency,
			// so the scroll and updatable flags are not applied to inserts.
			ps = conexao.prepareStatement(sqlExecutar, Statement.RETURN_GENERATED_KEYS);
		}

		BdUtil.setarValoresDoPreparedStatement(ps, provedorParametrosBase);

		// The fetch size is set only for non-inserts, the only case prepared with the requested
		// result set options.
		if (fetchSize != null && !isInsert) {
			ps.setFetchSize(fetchSize);
		}

		ps.execute();

		if (isInsert) {
			setValorAutoIncrement(ps);
		} else {
			// Non-inserts reset the stored key to -1, so an earlier insert's id is not reported
			// again.
			this.setUltimoIdAutoIncremento(-1L);
		}
		return ps.getResultSet();
	}
	
	private void setValorAutoIncrement(Statement st) throws SQLException {
		// Try-with-resources closes the keys result set. The key is read as an int from column 1
		// of the first row, so a generated id 42 is stored as 42, while no row or a null value
		// gives -1.
		try (ResultSet rs = st.getGeneratedKeys()) {
			if (rs != null && rs.next() && rs.getObject(1) != null) {
				this.setUltimoIdAutoIncremento(rs.getInt(1));
			} else {
				this.setUltimoIdAutoIncremento(-1);
			}
		}
    }

	@Override
	public void rollBackTransacao() throws ExcecaoBanco {
		if (!temTransacaoAberta()) {
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_NAO_ABERTA);
		}
		try {
			conexaoComTransacao.rollback();
			conexaoComTransacao.setAutoCommit(true);
			conexaoComTransacao.close();
			conexaoComTransacao = null;
		} catch (SQLException e) {
			// The same cleanup as in commit: the finally block below closes and clears the
			// connection even if the rollback throws.
			throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_TRANSACAO_COMITANDO, e);
		}finally {
			try {
				fechaConexao();
			} catch (SQLException e) {
				LoggerComponente.getLogger().log(Level.INFO, ERRO_FECHAR_CONEXAO, e);
			}
		}
	}


	@Override
	public boolean temTransacaoAberta() {
		return conexaoComTransacao != null;
	}

	@Override
	public synchronized ConnectionDelegator getConexao() throws ExcecaoBanco {
		if (temTransacaoAberta()) {
			return conexaoComTransacao;
		} else {
			try {
				return new ConnectionDelegator(this.gerenteDataSource.getDataSource().getConnection());
			} catch (SQLException e) {
				throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_AO_CONECTAR_BANCO, e);
			}
		}
	}


	@Override
	public IGerenteDataSource getGerenteDataSource() {
		return gerenteDataSource;
	}

	@Override
	public long getUltimoIdAutoIncremento() {
		return ultimoIdAutoIncremento;
	}

	public void setUltimoIdAutoIncremento(long ultimoIdAutoIncremento) {
		this.ultimoIdAutoIncremento = ultimoIdAutoIncremento;
	}

}
