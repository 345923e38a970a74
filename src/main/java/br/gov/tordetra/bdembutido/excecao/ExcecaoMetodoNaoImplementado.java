/*
 * Plain RuntimeException subclass with no fields, whose constructors pass their message and cause
 * straight to the superclass.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoMetodoNaoImplementado extends RuntimeException{

    public ExcecaoMetodoNaoImplementado() {
        super();
    }

    public ExcecaoMetodoNaoImplementado(String mensagem) {
        super(mensagem);
    }

    public ExcecaoMetodoNaoImplementado(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoMetodoNaoImplementado(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    /**
     * Builds the message by formatting the provider's text with argsMsg; even with no argsMsg the
     * text is still read as a pattern, so a lone % in it makes String.format throw.
     */
    public ExcecaoMetodoNaoImplementado(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoMetodoNaoImplementado(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
