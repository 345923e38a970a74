/*
 * Validation helpers for DDL generators: each method checks an IProvedorDeParametrosEstruturais
 * and throws ExcecaoParametroMalFormado when something required is missing. All three need a
 * non-empty table name, and two of them also require one list to be non-empty.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;

public abstract class GeradorSqlEstruturalAbstrata {

    /**
     * Creating indexes also needs at least one index spec.
     */
    public void verificarParametrosCriarIndices(IProvedorDeParametrosEstruturais parametros) {
        if (parametros == null || parametros.getNomeTabela() == null || parametros.getNomeTabela().length() == 0 || (parametros.getParametrosIndices() == null) || parametros.getParametrosIndices().isEmpty()) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * Creating a table also needs at least one column.
     */
    public void verificarParametroscriarTabela(IProvedorDeParametrosEstruturais parametros) {
        if (parametros == null || parametros.getNomeTabela() == null || parametros.getNomeTabela().length() == 0 || (parametros.getParametrosColunas() == null) || parametros.getParametrosColunas().isEmpty()) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * Dropping a table needs only its name.
     */
    public void verificarParametrosRemoverTabela(IProvedorDeParametrosEstruturais parametros) {
        if (parametros == null || parametros.getNomeTabela() == null || parametros.getNomeTabela().length() == 0) {
            throw new ExcecaoParametroMalFormado();
        }
    }
}
