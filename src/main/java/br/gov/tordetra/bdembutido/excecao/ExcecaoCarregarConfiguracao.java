/*
 * Unchecked exception that carries only a message, a cause or both up to RuntimeException; two of
 * its constructors build the message from an IProvedorMensagem instead of a plain string.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoCarregarConfiguracao extends RuntimeException{

    public ExcecaoCarregarConfiguracao() {
        super();
    }

    public ExcecaoCarregarConfiguracao(String mensagem) {
        super(mensagem);
    }

    public ExcecaoCarregarConfiguracao(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoCarregarConfiguracao(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    /**
     * The provider's message is the String.format pattern and argsMsg fill its placeholders in
     * order; a placeholder with no matching argument makes String.format throw instead.
     */
    public ExcecaoCarregarConfiguracao(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoCarregarConfiguracao(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
