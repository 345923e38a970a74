package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

/**
 * Builds the final SQL from a template read from XML, using the provider's named parameters.
 */
public interface IGeradorSqlDoXml {
    /**
     * @param sql Sql original do xml separado pelos parâmetros diversos
     * @param parametros Os vários parâmetros a serem usados para a geração da sql
     * @return Sql montado de acordo com os parâmetros e 'select' passado
     */
    public String getSqlDoXml(String sql, IProvedorDeParametrosDoXml parametros);
}
