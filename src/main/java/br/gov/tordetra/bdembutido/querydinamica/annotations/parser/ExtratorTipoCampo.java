package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responsável pela extração do tipo de campo, que pode ser um dos campos da
 * enum EnumTiposDeCampo. O tipo padrão é UNASSIGNED, ou seja, se o usuário não
 * informar o tipo do campo, o mesmo é 'calculado' a partir do tipo java do campo
 * definido pelo usuário. Existe uma associação direta de cada campo do enum
 * com no mínimo um tipo java (um campo pode ter mais de um tipo java mapeado
 * para o mesmo). Se o usuário definiu um tipo java sem associação a um tipo
 * desta enum a exceção ExcecaoObjetoAnotadoMalFormado será lançada com a
 * respectiva mensagem. Se o usuário informou o tipo desta enum para o atributo,
 * esse tipo será o retornado se e somente se o tipo java desse atributo estiver
 * mapeado para a este tipo.
 */
public class ExtratorTipoCampo {

    /**
     * Key is the simple name of the Java type, so only these boxed or library types are accepted.
     * A primitive such as int ("int") has no entry. Classes with the same simple name from any
     * package share an entry: java.util.Date and java.sql.Date both map to "Date". The first item
     * of each list is the default used when the annotation leaves the type UNASSIGNED.
     */
    private static Map<String, List<EnumTiposDeCampo>> mapTiposCampoEnum =
            new HashMap<>();

    static {
        // VARCHAR must stay first so that an unannotated String field becomes VARCHAR. CHAR and
        // CLOB are accepted only when given explicitly.
        List<EnumTiposDeCampo> listaEnumString = new ArrayList<>();
        listaEnumString.add(EnumTiposDeCampo.VARCHAR);
        listaEnumString.add(EnumTiposDeCampo.CHAR);
        listaEnumString.add(EnumTiposDeCampo.CLOB);
        mapTiposCampoEnum.put("String", listaEnumString);

        List<EnumTiposDeCampo> listaEnumInteger = new ArrayList<>();
        listaEnumInteger.add(EnumTiposDeCampo.INTEGER);
        mapTiposCampoEnum.put("Integer", listaEnumInteger);

        List<EnumTiposDeCampo> listaEnumShort = new ArrayList<>();
        listaEnumShort.add(EnumTiposDeCampo.SMALLINT);
        mapTiposCampoEnum.put("Short", listaEnumShort);

        List<EnumTiposDeCampo> listaEnumLongInt = new ArrayList<>();
        listaEnumLongInt.add(EnumTiposDeCampo.BIGINT);
        mapTiposCampoEnum.put("Long", listaEnumLongInt);

        List<EnumTiposDeCampo> listaEnumDouble = new ArrayList<>();
        listaEnumDouble.add(EnumTiposDeCampo.DOUBLE);
        mapTiposCampoEnum.put("Double", listaEnumDouble);

        List<EnumTiposDeCampo> listaEnumFloat = new ArrayList<>();
        listaEnumFloat.add(EnumTiposDeCampo.REAL);
        mapTiposCampoEnum.put("Float", listaEnumFloat);

        // DATE first, so an unannotated Date field becomes DATE. TIMESTAMP and TIME must be given
        // explicitly.
        List<EnumTiposDeCampo> listaEnumDate = new ArrayList<>();
        listaEnumDate.add(EnumTiposDeCampo.DATE);
        listaEnumDate.add(EnumTiposDeCampo.TIMESTAMP);
        listaEnumDate.add(EnumTiposDeCampo.TIME);
        mapTiposCampoEnum.put("Date", listaEnumDate);

        List<EnumTiposDeCampo> listaEnumBigDecimal = new ArrayList<>();
        listaEnumBigDecimal.add(EnumTiposDeCampo.DECIMAL);
        mapTiposCampoEnum.put("BigDecimal", listaEnumBigDecimal);

        List<EnumTiposDeCampo> listaEnumBlob = new ArrayList<>();
        listaEnumBlob.add(EnumTiposDeCampo.BLOB);
        mapTiposCampoEnum.put("Blob", listaEnumBlob);

        List<EnumTiposDeCampo> listaEnumBoolean = new ArrayList<>();
        listaEnumBoolean.add(EnumTiposDeCampo.BOOLEAN);
        mapTiposCampoEnum.put("Boolean", listaEnumBoolean);
    }

    private Field atributo;
    private EnumTiposDeCampo anotacaoTipoCampo;

    public ExtratorTipoCampo(Field atributo,
            EnumTiposDeCampo anotacaoTipoCampo) {
        this.atributo = atributo;
        this.anotacaoTipoCampo = anotacaoTipoCampo;
    }

    /**
     * UNASSIGNED derives the type from the Java type. Any other value is kept only if that Java
     * type lists it. For example, a String field annotated CLOB passes, while an Integer field
     * annotated VARCHAR throws.
     */
    public EnumTiposDeCampo extraiTipoCampo()
            throws ExcecaoObjetoAnotadoMalFormado {
        if (anotacaoTipoCampo == EnumTiposDeCampo.UNASSIGNED) {
            return defineTipoCampo();
        } else if (verificaTipoCampo()) {
            return anotacaoTipoCampo;
        } else {
            throw new ExcecaoObjetoAnotadoMalFormado(
                    "O tipo java do atributo " + atributo.getName()
                            + " não corresponde ao tipo mapeado para o banco através da anotação @Campo");
        }
    }

    // verifica se o tipo do campo é um dos tipos válidos para o tipo java de
    // atributo pré-definido pelo usuário
    public boolean verificaTipoCampo() {
        // An unmapped Java type yields false here rather than an exception. The caller turns that
        // into ExcecaoObjetoAnotadoMalFormado.
        final String tipo = atributo.getType().getSimpleName();
        final List<EnumTiposDeCampo> listaTiposValidos =
                mapTiposCampoEnum.get(tipo);
        if (listaTiposValidos == null) {
            return false;
        }
        for (final EnumTiposDeCampo tipoValido : listaTiposValidos) {
            if (tipoValido == anotacaoTipoCampo) {
                return true;
            }
        }
        return false;
    }

    // define o tipo do campo a partir do pré-definido para o tipo java do
    // campo. Se mais de uma opção para aquele atributo for permitida a primeira
    // opção é definida como valor padrão.
    public EnumTiposDeCampo defineTipoCampo()
            throws ExcecaoObjetoAnotadoMalFormado {
        final String tipo = atributo.getType().getSimpleName();
        final List<EnumTiposDeCampo> listaTiposValidos =
                mapTiposCampoEnum.get(tipo);
        if (listaTiposValidos == null) {
            throw new ExcecaoObjetoAnotadoMalFormado("O tipo java do atributo "
                    + atributo.getName()
                    + " anotado com @Campo não corresponde a nenhum tipo no Banco. Redefina o tipo de acordo com a api deste componente (ver comentários da classe ExtratorTipoCampo)");
        }
        // Every list is non-empty, so index 0 always exists.
        return listaTiposValidos.get(0);
    }
}
