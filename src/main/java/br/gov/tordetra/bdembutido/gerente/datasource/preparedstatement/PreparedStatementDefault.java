/*
 * Runs one SQL string through JDBC. setSql stores the text. The first call that needs the
 * statement wraps the current session's connection and prepares it, and later calls reuse that
 * statement. fecharPreparedStatement releases both the connection and the statement. Callers must
 * call setSql first and close afterwards; results come back either as a raw ResultSet or converted
 * into objects of a given class.
 */
package br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.gerente.sessao.ConnectionDelegator;
import br.gov.tordetra.bdembutido.gerente.sessao.IGerenteSessao;
import br.gov.tordetra.bdembutido.mensagem.MensagensBDEmbutido;
import br.gov.tordetra.bdembutido.querydinamica.annotations.conversor.ConversorResultSetEmObjetoDoDominio;

import com.google.inject.Inject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class PreparedStatementDefault implements IPreparedStatement {

    protected PreparedStatement preparedStatement = null;
    protected String sqlPreparado = null;
    protected IGerenteSessao gerenteSessao;
    /**
     * Wrapper around the session connection used for the cached statement; fecharPreparedStatement
     * closes it.
     */
    private ConnectionDelegator conexao;

    @Inject
    public PreparedStatementDefault(IGerenteSessao gerenteSessao) {
        this.gerenteSessao = gerenteSessao;
    }

    @Override
    public ResultSet executarComando() throws ExcecaoBanco {
        try {
            PreparedStatement ps = getPreparedStatementDoJDBC();
            ps.execute();
            // Returns null when the statement produced an update count instead of rows.
            return ps.getResultSet();
        } catch (SQLException e) {
            throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_EXECUTAR_SQL, e);
        }
    }

    @Override
    public <T> List<T> executarComandoComConversaoEmObjetosDominio(T t) throws ExcecaoBanco {
        // a conexão continua com o prepared statement até fecharPreparedStatement
        return (List<T>) ConversorResultSetEmObjetoDoDominio.getSingleton().getObjetos(executarComando(), t.getClass(), false);
    }

    @Override
    public PreparedStatement getPreparedStatementDoJDBC() throws ExcecaoBanco {
        try {
            // Changing the SQL after this point has no effect until fecharPreparedStatement clears
            // the cached statement.
            if (preparedStatement == null) {
                conexao = new ConnectionDelegator(gerenteSessao.getSessao().getConexao());
                preparedStatement = conexao.prepareStatement(sqlPreparado);
            }
            return preparedStatement;
        } catch (SQLException e) {
            throw new ExcecaoBanco(MensagensBDEmbutido.MSG_INT_ERRO_PREPARED_STATEMENT_MONTAR, e);
        }
    }

    @Override
    public void setSql(String sql) {
        sqlPreparado = sql;
    }

    @Override
    public void fecharPreparedStatement() throws ExcecaoBanco {
        try {
            if (preparedStatement != null) {
                // The wrapper connection is closed before the statement; if either close throws,
                // preparedStatement stays set and a later call tries closing again.
                conexao.close();
                preparedStatement.close();
                preparedStatement = null;
            }
        } catch (SQLException e) {
            // Exception nao importa, nao tem acao, nao tem problema
        }
    }
}
