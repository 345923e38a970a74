/*
 * Turns SQL sources into IPreparedStatement objects. SQL is either generated for a CRUD command
 * type from a parameter provider, or looked up in XML by query identifier. Both routes end in the
 * string overload. That overload only obtains an IPreparedStatement from the object factory and
 * stores the SQL on it; no connection or JDBC statement is touched here.
 */
package br.gov.tordetra.bdembutido.gerente.datasource.preparedstatement;

import br.gov.tordetra.bdembutido.ioc.fabrica.FabricaObjetosComponente;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.GeradorSqlAbstrata;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSql;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlDoXml;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosDoXml;

import com.google.inject.Inject;

/**
 * Responsável por criar objetos base sql {@link PreparedStatementDefault}.
 *
 */
public class FabricaPreparedStatement {

    /**
     * Also assigned by the constructor, so it is set even before field injection takes place.
     */
    @Inject
    private FabricaObjetosComponente fabricaObjetos;
    private IGeradorSql geradorSql;
    private IGeradorSqlDoXml geradorSqlXml;

    @Inject
    public FabricaPreparedStatement(IGeradorSql geradorSql,
                                    IGeradorSqlDoXml geradorSqlXml,
                                    FabricaObjetosComponente fabricaObjetosComponente) {
        this.geradorSql = geradorSql;
        this.geradorSqlXml = geradorSqlXml;
        this.fabricaObjetos = fabricaObjetosComponente;
    }

    public IPreparedStatement montarPreparedStatement(EnumTiposDeComandosCrud tipoComando, IProvedorDeParametros provedorParametros) {
        // The static helper combines the command type, this instance's generator and the
        // provider's values into the SQL text.
        String sqlExecutar = GeradorSqlAbstrata.getSql(tipoComando, geradorSql, provedorParametros);
        return montarPreparedStatement(sqlExecutar);
    }

    public IPreparedStatement montarPreparedStatementConsultaXml(String identificadorDaQuery, IProvedorDeParametrosDoXml provedorDeParametros) {
        // The identifier selects the XML-defined query, and the provider fills in its parameters.
        String sqlExecutar = geradorSqlXml.getSqlDoXml(identificadorDaQuery, provedorDeParametros);
        return montarPreparedStatement(sqlExecutar);
    }

    /**
     * Método genérico para criar um {@link IPreparedStatement}.
     *
     * @param sqlExecutar
     * @return
     */
    public IPreparedStatement montarPreparedStatement(String sqlExecutar) {
        // Comes from the component factory, so the concrete class and scope follow that factory's
        // bindings.
        IPreparedStatement ps = fabricaObjetos.getInstancia(IPreparedStatement.class);
        ps.setSql(sqlExecutar);
        return ps;
    }
}
