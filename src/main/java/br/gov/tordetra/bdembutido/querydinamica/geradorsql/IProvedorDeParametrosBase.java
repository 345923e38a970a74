package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.querydinamica.preparedstatement.ParametroPreparedStatement;

import java.util.List;

/**
 * Parâmetros do provedor de parâmetros referente aos campos diversos
 */
public interface IProvedorDeParametrosBase {
    /**
     * Define se deve ou não utilizar parâmetros preparados.
     */
    void setGerarSqlPreparado(boolean gerarSqlPreparado);

    /**
     * When true, gerarChave writes '?' in place of each value, so prepared requests with different
     * values share one key.
     */
    boolean isGerarSqlPreparado();

    /**
     * Caso seja para utilizar um sql preparado, os valores para o mesmo
     */
    List<ParametroPreparedStatement> getValoresParaUsarNoPreparedStatement();

    void setValoresParaUsarNoPreparedStatement(List<ParametroPreparedStatement> valores);

}
