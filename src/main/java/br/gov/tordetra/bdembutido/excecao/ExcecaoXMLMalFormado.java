/*
 * Unchecked exception with no fields; its constructors forward a plain or provider-formatted
 * message, a cause, or both to RuntimeException.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoXMLMalFormado extends RuntimeException{

    public ExcecaoXMLMalFormado() {
        super();
    }

    public ExcecaoXMLMalFormado(String mensagem) {
        super(mensagem);
    }

    public ExcecaoXMLMalFormado(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoXMLMalFormado(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    public ExcecaoXMLMalFormado(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    /**
     * Same formatting as the constructor above, plus excecaoOriginal as the cause so its stack
     * trace stays attached.
     */
    public ExcecaoXMLMalFormado(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
