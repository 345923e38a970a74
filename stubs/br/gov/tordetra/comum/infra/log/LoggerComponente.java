/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.infra.log;

import java.util.logging.Logger;

/**
 * Logger dos componentes.
 */
public final class LoggerComponente {

    private static final Logger LOGGER = Logger.getLogger("br.gov.tordetra");

    private LoggerComponente() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
