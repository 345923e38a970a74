/*
 * Unchecked exception that only passes a message, a cause or both up to RuntimeException.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoLerXml extends RuntimeException{

    public ExcecaoLerXml() {
        super();
    }

    public ExcecaoLerXml(String mensagem) {
        super(mensagem);
    }

    public ExcecaoLerXml(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }

    public ExcecaoLerXml(Throwable causa) {
        super(causa);
    }

    /**
     * The provider's message acts as the format pattern for argsMsg; String.format ignores surplus
     * arguments, and missing ones make it throw.
     */
    public ExcecaoLerXml(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoLerXml(IProvedorMensagem provedorMensagem, Throwable causa, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), causa);
    }


}
