/*
 * RuntimeException subclass that adds nothing but constructors forwarding a message and a cause to
 * the superclass.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoParametroMalFormado extends RuntimeException {

    public ExcecaoParametroMalFormado() {
        super();
    }

    public ExcecaoParametroMalFormado(String mensagem) {
        super(mensagem);
    }

    public ExcecaoParametroMalFormado(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoParametroMalFormado(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    /**
     * String.format fills the provider's pattern in order from argsMsg, e.g. "%s is invalid" with
     * "x" gives "x is invalid"; the cast keeps the array from being passed as a single argument.
     */
    public ExcecaoParametroMalFormado(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoParametroMalFormado(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
