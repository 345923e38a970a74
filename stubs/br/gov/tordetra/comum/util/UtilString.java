/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.util;

import java.math.BigDecimal;

public final class UtilString {

    private UtilString() {
    }

    /**
     * Converte o texto de um número decimal; texto nulo resulta em nulo.
     */
    public static BigDecimal converteToBigDecimal(String valor) {
        return valor == null ? null : new BigDecimal(valor.trim());
    }
}
