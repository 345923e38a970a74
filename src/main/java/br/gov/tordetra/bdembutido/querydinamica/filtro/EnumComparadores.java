/*
 * Set of comparison operators that a ParametroFiltro holds to describe the test it applies.
 */
package br.gov.tordetra.bdembutido.querydinamica.filtro;

public enum EnumComparadores{
    IGUAL,
    DIFERENTE,
    MAIOR,
    MENOR,
    MAIORIGUAL,
    MENORIGUAL,
    LIKE,
    NOTLIKE,
    ENTRE,
    NULO,
    NAONULO,
    IN,
    NOTIN
}
