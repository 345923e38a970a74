/*
 * RuntimeException subclass with no state of its own; its six constructors cover message, cause,
 * both, neither, and a provider-formatted message with or without a cause.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoGetSetPorReflexao extends RuntimeException {
    public ExcecaoGetSetPorReflexao( ) {
        super();
    }

    public ExcecaoGetSetPorReflexao(String mensagem) {
        super(mensagem);
    }

    public ExcecaoGetSetPorReflexao(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoGetSetPorReflexao(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    public ExcecaoGetSetPorReflexao(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    /**
     * Keeps excecaoOriginal as the cause while the text comes from String.format over the
     * provider's pattern; a placeholder without a matching argument throws from String.format.
     */
    public ExcecaoGetSetPorReflexao(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
