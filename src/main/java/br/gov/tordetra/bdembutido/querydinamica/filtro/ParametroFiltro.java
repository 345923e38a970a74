/*
 * Describes one filter condition: a column id and value inherited from ParametroColunaValorTipo,
 * plus the comparator to apply and an optional type to cast to. The constructors chain, each one
 * calling the shorter one and then adding one setting. The cast type therefore stays null unless
 * the five-argument constructor or setTipoParaFazerCast supplies it.
 */
package br.gov.tordetra.bdembutido.querydinamica.filtro;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;

public class ParametroFiltro extends ParametroColunaValorTipo {
    private EnumComparadores comparador;
    private EnumTiposDeCampo tipoParaFazerCast;

    public ParametroFiltro(String id, Object valor, EnumComparadores comparador) {
        super(id, valor);
        this.comparador = comparador;
    }

    public ParametroFiltro(String id, Object valor, EnumTiposDeCampo tipo, EnumComparadores comparador) {
        this(id, valor, comparador);
        // The field type goes through the inherited setter, after the three-argument constructor
        // has already stored the id, value and comparator.
        this.setTipoDoCampo(tipo);
    }

    public ParametroFiltro(String id, Object valor, EnumTiposDeCampo tipo, EnumComparadores comparador,
                           EnumTiposDeCampo tipoParaCast) {
        this(id, valor, tipo, comparador);
        this.tipoParaFazerCast = tipoParaCast;
    }

    public EnumTiposDeCampo getTipoParaFazerCast() {
        return tipoParaFazerCast;
    }

    public void setTipoParaFazerCast(EnumTiposDeCampo tipoParaFazerCast) {
        this.tipoParaFazerCast = tipoParaFazerCast;
    }

    public EnumComparadores getComparador() {
        return comparador;
    }

    public void setComparador(EnumComparadores comparador) {
        this.comparador = comparador;
    }


}
