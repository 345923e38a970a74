/*
 * Supplies a DataSource without pooling. The constructor resolves the connection URL and
 * properties once. Every getConnection call then opens a new physical connection through
 * DriverManager. Since nothing is pooled, getNumActive reports zero and fechar has nothing to
 * release, so closing each connection is left to whoever obtained it.
 */
package br.gov.tordetra.bdembutido.gerente.datasource;

import br.gov.tordetra.bdembutido.conexao.IGeradorStringConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.tordetra.bdembutido.configuracao.ConfiguracoesConexao.EnumConfiguracaoConexao;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class GerenteDataSourceSimples implements IGerenteDataSource {

    private String stringConexao;
    private Properties propsConexao;
    private DataSource ds;

    @Inject
    public GerenteDataSourceSimples(IGeradorStringConexao geradorStringConexao, @Named("ConfiguracoesConexao") ConfiguracoesConexao configuracoesConexao) {
        String host = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_HOST);
        String nomeBanco = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO);
        String portaBanco = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_PORTA);
        String outros = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_STRING_CONEXAO_OUTROS);
        String usuario = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_USUARIO);
        String senha = configuracoesConexao.getConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_SENHA);
        // Writes the credentials into the injected ConfiguracoesConexao under the JDBC property
        // names, so the Properties read below carry them; this changes that shared object for its
        // other holders too.
        configuracoesConexao.setConfiguracao("user", usuario);
        configuracoesConexao.setConfiguracao("password", senha);

        this.stringConexao = geradorStringConexao.getStringConexao(host, nomeBanco, portaBanco, outros);
        // The whole Properties object from ConfiguracoesConexao, credentials included, goes to the
        // driver on each connection.
        this.propsConexao = configuracoesConexao.getConfiguracoes();
    }

    @Override
    public DataSource getDataSource() {
        if (ds == null) {
            // Built once and cached; the anonymous DataSource reads stringConexao and propsConexao
            // from the enclosing instance on every call.
            ds = new DataSource() {
                @Override
                public Connection getConnection() throws SQLException {
                    return DriverManager.getConnection(stringConexao, propsConexao);
                }

                @Override
                public Connection getConnection(String username, String password) throws SQLException {
                    // Uses only the given credentials; the other driver settings in propsConexao
                    // are not applied on this path.
                    return DriverManager.getConnection(stringConexao, username, password);
                }

                @Override
                public PrintWriter getLogWriter() throws SQLException {
                    // The logging and timeout methods keep no state: there is no log writer, the
                    // timeout reads as zero, and both setters discard their argument.
                    return null;
                }

                @Override
                public int getLoginTimeout() throws SQLException {
                    return 0;
                }

                @Override
                public void setLogWriter(PrintWriter out) throws SQLException {
                }

                @Override
                public void setLoginTimeout(int seconds) throws SQLException {
                }

                @Override
                public boolean isWrapperFor(Class<?> iface) throws SQLException {
                    // Unwrapping is not supported: isWrapperFor reports false and unwrap returns
                    // null rather than throwing.
                    return false;
                }

                @Override
                public <T> T unwrap(Class<T> iface) throws SQLException {
                    return null;
                }

                @Override
                public Logger getParentLogger() throws SQLFeatureNotSupportedException {
                    return null;
                }
            };
        }
        return ds;
    }

    @Override
    public int getNumActive() {
        // No pool exists, so no count of borrowed connections is kept.
        return 0;
    }

    @Override
    public void fechar() {
        //Nao se fecha a sessao
    }
}
