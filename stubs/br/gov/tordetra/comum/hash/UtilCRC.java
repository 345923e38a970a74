/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.hash;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class UtilCRC {

    private UtilCRC() {
    }

    /**
     * CRC32 dos textos dados, na ordem; cada texto é seguido de um separador, para que
     * ("ab", "c") e ("a", "bc") não dêem o mesmo valor.
     */
    public static Long calcularCrc(String[] dados) {
        CRC32 crc = new CRC32();
        for (String dado : dados) {
            crc.update(String.valueOf(dado).getBytes(StandardCharsets.UTF_8));
            crc.update(0);
        }
        return crc.getValue();
    }
}
