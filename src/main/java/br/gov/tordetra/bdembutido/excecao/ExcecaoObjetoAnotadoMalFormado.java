/*
 * Unchecked exception carrying only a message and an optional cause; two constructors take that
 * message from an IProvedorMensagem instead of a plain string.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoObjetoAnotadoMalFormado extends RuntimeException{

    public ExcecaoObjetoAnotadoMalFormado() {
        super();
    }

    public ExcecaoObjetoAnotadoMalFormado(String mensagem) {
        super(mensagem);
    }

    public ExcecaoObjetoAnotadoMalFormado(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoObjetoAnotadoMalFormado(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    public ExcecaoObjetoAnotadoMalFormado(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    /**
     * The cause is attached after formatting, so getCause returns excecaoOriginal while getMessage
     * shows the provider's pattern filled with argsMsg.
     */
    public ExcecaoObjetoAnotadoMalFormado(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
