/*
 * Supplies named parameters for SQL built from XML: getIdParametros lists their ids and
 * getValorParametro returns the value of each one.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import java.util.List;

public interface IProvedorDeParametrosDoXml extends IProvedorDeParametrosBase {

    List<String> getIdParametros();

    Object getValorParametro(String parametro);

    @Override
    void setGerarSqlPreparado(boolean usarSqlPreparado);
}
